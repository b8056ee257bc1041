/*
 * Stores string values on disk, one file per key inside DB_FILE_PATH, named by the MD5 hex of the
 * key so that any key string maps to a legal file name. put and get both go through fileOf, so the
 * same key always reaches the same file. All three public methods are static synchronized on the
 * class, so within this process a get never overlaps a put. Failed writes are dropped silently,
 * and a missing or unreadable entry reads as null.
 */
package com.huawei.it.xinsheng.lib.publics.publics.nosql;

import com.huawei.it.xinsheng.lib.publics.publics.config.FilePath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Key-value cache of server replies, one file a key under {@link #DB_FILE_PATH}.
 */
public class Cache {

    public static final String DB_FILE_PATH = FilePath.XS_PATH + File.separator + "nosql";

    private static File fileOf(String key) {
        return new File(DB_FILE_PATH, md5(key));
    }

    /**
     * Any earlier value of the key is overwritten, because FileOutputStream truncates the file.
     */
    public static synchronized void put(String key, String value) {
        File dir = new File(DB_FILE_PATH);
        // The folder is made first because FileOutputStream cannot create missing parent folders.
        dir.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(fileOf(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException ignored) {
            // a cache write may fail
        } finally {
            close(out);
        }
    }

    public static synchronized String get(String key) {
        File f = fileOf(key);
        if (!f.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            // The buffer is sized from the file length. The loop keeps reading because one read
            // may return fewer bytes than asked. Only the off bytes actually read are decoded.
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** Removes every cached entry. */
    public static synchronized void clear() {
        // listFiles returns null when the folder does not exist yet, for example before the first
        // put.
        File[] files = new File(DB_FILE_PATH).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // %02x keeps the leading zero and prints negative bytes unsigned, so 0x0a gives
                // "0a" and -1 gives "ff", and the 16-byte digest always makes a 32-character name.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // If hashing fails, the decimal hashCode is used as the name instead, so put and get
            // still agree on a file.
            return String.valueOf(s.hashCode());
        }
    }
}
