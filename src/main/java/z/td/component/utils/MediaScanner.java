/*
 * Asks the platform media scanner to index one existing file through the application context;
 * without a context, or for a missing file, nothing happens.
 */
package z.td.component.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

import z.td.component.manager.ContextManager;

/**
 * Adds new files (e.g. camera pictures) to the media store.
 */
public final class MediaScanner {

    private MediaScanner() {
    }

    public static void scan(File file) {
        Context context = ContextManager.getAppContext();
        if (context == null || file == null || !file.exists()) {
            return;
        }
        // No MIME types and no callback are passed, so the scan result is not reported.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
