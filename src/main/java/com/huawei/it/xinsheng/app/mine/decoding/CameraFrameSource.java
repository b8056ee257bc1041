package com.huawei.it.xinsheng.app.mine.decoding;

import android.graphics.Bitmap;

/**
 * Where QrCodeCaptureActivity takes its camera frames from. The device's camera installs its own
 * source with {@link #set}; the default one has no camera and yields no frame.
 */
public abstract class CameraFrameSource {

    private static volatile CameraFrameSource source = new CameraFrameSource() {
        @Override
        public Frame nextFrame() {
            return null;
        }
    };

    public static CameraFrameSource get() {
        return source;
    }

    public static void set(CameraFrameSource frameSource) {
        source = frameSource;
    }

    /** called when a capture screen starts using the camera */
    public void open() {
    }

    /** called when the capture screen stops using the camera */
    public void close() {
    }

    /** the latest preview frame, or null when none is ready */
    public abstract Frame nextFrame();

    /**
     * A preview frame: the luminance (Y) plane first, as in NV21, width x height.
     */
    public static class Frame {
        public final byte[] data;
        public final int width;
        public final int height;

        public Frame(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }

        /** a frame showing the bitmap */
        public static Frame fromBitmap(Bitmap bitmap) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            byte[] y = new byte[w * h];
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                int r = (p >> 16) & 0xff;
                int g = (p >> 8) & 0xff;
                int b = p & 0xff;
                y[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
            }
            return new Frame(y, w, h);
        }
    }
}
