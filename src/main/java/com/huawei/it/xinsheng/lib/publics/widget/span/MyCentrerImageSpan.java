/*
 * Shows a drawable resource as a square inline image centred on the text's vertical midline.
 * getSize makes the line tall enough for the image and gives its width as the span width, and draw
 * places it around the same centre.
 */
package com.huawei.it.xinsheng.lib.publics.widget.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span of a given square size drawn centred on the text line.
 */
public class MyCentrerImageSpan extends ImageSpan {

    public MyCentrerImageSpan(Context context, int resourceId, int size) {
        // The drawable's bounds set the span's width and height, so sized() must run before it is
        // handed to ImageSpan.
        super(sized(context.getResources().getDrawable(resourceId), size));
    }

    private static Drawable sized(Drawable d, int size) {
        d.setBounds(0, 0, size, size);
        return d;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        // Image height in px, equal to the size passed to the constructor.
        int height = d.getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int center = pfm.ascent + fontHeight / 2;
            // Grows the line only when the image is taller than the text: ascent -30, descent 8
            // give centre -11; a 50 px image makes ascent -36 and descent 14.
            fm.ascent = Math.min(pfm.ascent, center - height / 2);
            fm.descent = Math.max(pfm.descent, center + height / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The span advance is the image width, without extra spacing.
        return d.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Shifts from the baseline to the text midline, then up half the image: y 100, ascent -30,
        // descent 8 and height 50 give 100 - 11 - 25 = 64.
        int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
