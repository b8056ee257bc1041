package z.td.component.manager.image.interfaces;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Progress of one image load. On completion the drawable is the loaded image.
 */
public interface OnImageLoadListener {

    void onLoadStart(String uri, Drawable drawable);

    void onLoadError(String uri, Drawable errorDrawable, Throwable error);

    void onLoadComplete(String uri, Drawable drawable, Bitmap bitmap);

    void onLoadCancel(String uri, Drawable drawable);
}
