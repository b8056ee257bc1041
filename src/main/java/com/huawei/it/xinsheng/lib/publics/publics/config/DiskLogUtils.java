/*
 * Appends the stack trace of each reported throwable to one text file per day in the log folder,
 * and separately packs chosen files into one zip in a folder of its own for upload. write is
 * synchronized, so entries from different threads of this process never interleave inside a day
 * file. zipFiles, getLogList and deleteZipLog all work on ZIP_DIR, which suits the order zip, list
 * the resulting paths, upload, then delete. I/O failures are written to logcat or swallowed, never
 * thrown to the caller.
 */
package com.huawei.it.xinsheng.lib.publics.publics.config;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes errors to daily log files under {@link FilePath#LOG_PATH} and packs chosen logs into a
 * zip for upload.
 */
public class DiskLogUtils {

    private static final String PREFIX = "xslog_";
    private static final String SUFFIX = ".txt";
    /**
     * ZIP_DIR is a sibling of FilePath.LOG_PATH ("log" and "logzip" under the same root), not
     * inside it, so listing or deleting everything in ZIP_DIR never touches the daily logs.
     */
    private static final String ZIP_DIR = FilePath.ROOT_PATH + File.separator + "logzip";
    private static final String ZIP_NAME = "logs.zip";

    /**
     * Logs the throwable to logcat first, then appends a timestamp line and the full stack trace
     * to today's file. FileWriter opens in append mode, so earlier entries of the same day are
     * kept.
     */
    public static synchronized void write(Throwable e) {
        Log.w("DiskLogUtils", e);
        File dir = new File(FilePath.LOG_PATH);
        // The mkdirs result is ignored; if the folder can't be made, opening the FileWriter fails
        // with an IOException, which the catch below swallows.
        dir.mkdirs();
        // Locale.US keeps the digits ASCII whatever the device language, so file names keep the
        // PREFIX + yyyyMMdd + SUFFIX shape that getRealName strips.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(new FileWriter(new File(dir, PREFIX + day + SUFFIX), true));
            pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            e.printStackTrace(pw);
        } catch (IOException ignored) {
            // logging must never fail the caller
        } finally {
            // PrintWriter records its own write errors instead of throwing, so only opening the
            // file can reach the catch above.
            if (pw != null) {
                pw.close();
            }
        }
    }

    /** Display name of a log file: the date part of "xslog_20240101.txt". */
    public static String getRealName(String fileName) {
        // Strips each affix on its own and only when present: "xslog_X.txt" gives "X", "other.txt"
        // gives "other", "xslog_.txt" gives "". A null fileName throws NullPointerException.
        String name = fileName;
        if (name.startsWith(PREFIX)) {
            name = name.substring(PREFIX.length());
        }
        if (name.endsWith(SUFFIX)) {
            name = name.substring(0, name.length() - SUFFIX.length());
        }
        return name;
    }

    /** Packs the given files into the log zip (replacing an earlier one). */
    public static void zipFiles(List<String> paths) {
        File dir = new File(ZIP_DIR);
        dir.mkdirs();
        // FileOutputStream opens without append, so each call truncates any existing logs.zip and
        // the archive holds only this call's files.
        File zip = new File(dir, ZIP_NAME);
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zip));
            byte[] buf = new byte[8192];
            for (String path : paths) {
                File f = new File(path);
                // Missing paths and folders are skipped silently.
                if (!f.isFile()) {
                    continue;
                }
                // The entry is named by file name only; two paths with the same name throw a
                // duplicate-entry ZipException, caught below, and the files after it are not
                // added.
                out.putNextEntry(new ZipEntry(f.getName()));
                InputStream in = new FileInputStream(f);
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            Log.w("DiskLogUtils", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    /** Paths of the zipped logs ready for upload. */
    public static List<String> getLogList() {
        List<String> list = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, giving an empty list;
        // otherwise every regular file in ZIP_DIR is returned, not only logs.zip.
        File[] files = new File(ZIP_DIR).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    list.add(f.getAbsolutePath());
                }
            }
        }
        return list;
    }

    public static void deleteZipLog() {
        // Deletes every entry of ZIP_DIR and ignores the results; a non-empty subfolder would not
        // be removed.
        File[] files = new File(ZIP_DIR).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
