/*
 * Wraps Glide to load images by URL or path into ImageViews. Each public call first gets a
 * RequestManager through with, which declines a null context and a finishing or destroyed
 * activity; the call then returns quietly or reports an error. An empty URL clears the view or
 * shows a fallback instead of starting a request. Rounded and circle requests apply a center crop
 * first, then a private BitmapTransformation that draws the bitmap through a shader paint. The
 * listener overload loads a full-size bitmap and reports each stage.
 */
package z.td.component.manager.image.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import z.td.component.manager.image.interfaces.OnImageLoadListener;
import z.td.component.utils.LogUtil;

/**
 * Image loading through Glide: URLs, "file://" URIs and local paths into ImageViews, with
 * optional placeholder and error images, rounded corners or a circle crop.
 */
public final class ImageEngine {

    private static final String TAG = "ImageEngine";
    /**
     * The same grey is used as placeholder, as error image, and as the fill for an empty face URL.
     */
    private static final int FACE_PLACEHOLDER_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);
    private static final ImageEngine INSTANCE = new ImageEngine();

    private ImageEngine() {
    }

    public static ImageEngine get() {
        return INSTANCE;
    }

    public void displayImage(Context context, ImageView imageView, String url) {
        // Passing 0 for both means no placeholder and no error image.
        displayImage(context, imageView, url, 0, 0);
    }

    public void displayImage(Context context, ImageView imageView, String url, int placeholderResId, int errorResId) {
        RequestManager manager = with(context);
        if (manager == null || imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // With an empty URL the error image wins over the placeholder; when both are 0 the
            // view is left empty.
            showResource(imageView, errorResId != 0 ? errorResId : placeholderResId);
            return;
        }
        // dontAnimate drops Glide's default crossfade, so the image replaces the placeholder
        // without a transition.
        DrawableRequestBuilder<String> builder = manager.load(url).dontAnimate();
        if (placeholderResId != 0) {
            builder = builder.placeholder(placeholderResId);
        }
        if (errorResId != 0) {
            builder = builder.error(errorResId);
        }
        builder.into(imageView);
    }

    /** Loads with the corners rounded by radiusDp. */
    public void displayImage(Context context, ImageView imageView, String url, long radiusDp) {
        displayRound(with(context), context, imageView, url, radiusDp);
    }

    /** As above, bound to the fragment's life cycle. */
    public void displayImage(Fragment fragment, ImageView imageView, String url, long radiusDp) {
        RequestManager manager = null;
        // Starts from the view's own context, which is used when the fragment has no activity or
        // Glide rejects the fragment.
        Context context = imageView == null ? null : imageView.getContext();
        if (fragment != null && fragment.getActivity() != null) {
            try {
                // Binding to the fragment ties the request to the fragment's life cycle. An
                // exception from Glide here is only logged, and the context fallback below takes
                // over.
                manager = Glide.with(fragment);
                context = fragment.getActivity();
            } catch (RuntimeException e) {
                LogUtil.d(TAG, "fragment not ready: " + e.getMessage());
            }
        }
        if (manager == null) {
            // Going through with again applies the finishing-activity check to the fallback
            // context.
            manager = with(context);
        }
        displayRound(manager, context, imageView, url, radiusDp);
    }

    /** A face: circle crop, grey placeholder while loading or without a face. */
    public void displayImageFace(Context context, ImageView imageView, String url) {
        RequestManager manager = with(context);
        if (manager == null || imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // Clearing cancels any pending load on the view, so a late result for an earlier URL
            // cannot replace the grey fill.
            Glide.clear(imageView);
            imageView.setImageDrawable(new ColorDrawable(FACE_PLACEHOLDER_COLOR));
            return;
        }
        manager.load(url)
                .dontAnimate()
                .placeholder(new ColorDrawable(FACE_PLACEHOLDER_COLOR))
                .error(new ColorDrawable(FACE_PLACEHOLDER_COLOR))
                .transform(new CenterCrop(context), new CircleTransformation(context))
                .into(imageView);
    }

    /** Loads the full-size bitmap and reports each step to the listener. */
    public void displayImage(Context context, final String url, final OnImageLoadListener listener) {
        RequestManager manager = with(context);
        if (manager == null) {
            if (listener != null) {
                // Failures that happen before any request starts go straight to onLoadError with a
                // null drawable.
                listener.onLoadError(url, null, new IllegalStateException("no context to load in"));
            }
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onLoadError(url, null, new IllegalArgumentException("empty url"));
            }
            return;
        }
        // The completion callback runs later and needs resources for the BitmapDrawable. Keeping
        // the application context means those resources do not depend on an activity that may be
        // gone by then.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // SIZE_ORIGINAL asks Glide for the full decoded bitmap rather than one sized to a view.
        manager.load(url).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (listener != null) {
                    listener.onLoadStart(url, placeholder);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (listener != null) {
                    listener.onLoadError(url, errorDrawable, e);
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (listener != null) {
                    listener.onLoadComplete(url, new BitmapDrawable(appContext.getResources(), resource), resource);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                // When Glide clears this target, the listener is told the load was canceled.
                if (listener != null) {
                    listener.onLoadCancel(url, placeholder);
                }
            }
        });
    }

    private void displayRound(RequestManager manager, Context context, ImageView imageView, String url, long radiusDp) {
        if (manager == null || imageView == null || context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        // Converts dp to pixels with the display density; for example, 8 dp at density 2.0 gives
        // 16 px.
        float radiusPx = radiusDp * context.getResources().getDisplayMetrics().density;
        manager.load(url)
                .dontAnimate()
                .transform(new CenterCrop(context), new RoundCornerTransformation(context, radiusPx))
                .into(imageView);
    }

    private static void showResource(ImageView imageView, int resId) {
        // Cancels any Glide request still bound to the view, so it cannot overwrite the resource
        // shown here.
        Glide.clear(imageView);
        if (resId != 0) {
            imageView.setImageResource(resId);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /** Glide for the context, or null when it cannot load (no context, finished activity). */
    private static RequestManager with(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A finishing or destroyed activity yields null instead of a request. isDestroyed
            // exists only from API 17, so older devices check isFinishing alone.
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
                return null;
            }
        }
        try {
            return Glide.with(context);
        } catch (RuntimeException e) {
            // Any RuntimeException from Glide.with is logged and treated the same as having no
            // manager.
            LogUtil.d(TAG, "cannot load: " + e.getMessage());
            return null;
        }
    }

    private static final class RoundCornerTransformation extends BitmapTransformation {

        private final float radius;

        RoundCornerTransformation(Context context, float radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int w = toTransform.getWidth();
            int h = toTransform.getHeight();
            // The result keeps the source's own size, not outWidth and outHeight, and the rounded
            // rectangle covers all of it, with one pixel radius for both axes.
            Bitmap result = obtain(pool, w, h);
            Canvas canvas = new Canvas(result);
            canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, shaderPaint(toTransform));
            return result;
        }

        @Override
        public String getId() {
            // Glide uses the id in its cache keys, so it includes the radius; otherwise 8 px and
            // 16 px results would share a cache entry.
            return "z.td.RoundCorner:" + radius;
        }
    }

    private static final class CircleTransformation extends BitmapTransformation {

        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Takes the centered square of the shorter side; a 200x100 bitmap gives size 100, x 50
            // and y 0.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap square = Bitmap.createBitmap(toTransform, x, y, size, size);
            Bitmap result = obtain(pool, size, size);
            Canvas canvas = new Canvas(result);
            float r = size / 2f;
            // The circle has radius size/2 and is centered in the square; a size of 100 gives
            // radius 50 centered at (50, 50).
            canvas.drawCircle(r, r, r, shaderPaint(square));
            return result;
        }

        @Override
        public String getId() {
            // The id is fixed because every circle crop is drawn the same way.
            return "z.td.Circle";
        }
    }

    private static Bitmap obtain(BitmapPool pool, int w, int h) {
        // Reuses a pooled ARGB_8888 bitmap of the requested size when Glide has one, and otherwise
        // allocates a new one.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        return result;
    }

    private static Paint shaderPaint(Bitmap source) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source's pixels inside whatever shape is drawn, and anti-aliasing
        // smooths the shape's curved edge.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        return paint;
    }
}
