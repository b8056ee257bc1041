/*
 * Static helpers for local file work: appending a timestamped line to a daily log under
 * /sdcard/response_log, reading a whole file into a string, writing strings with a suffix,
 * creating a file along with its folders, formatting a byte count with a unit, and measuring free
 * space on the volume that holds a path. The methods share no state except the two date formats
 * used by the log writer, and they can be called in any order. I/O failures are caught and logged
 * through LogUtil instead of being thrown, so callers get an empty string or no effect.
 */
package com.huawei.it.xinsheng.app.mine.utils;

import android.os.Environment;
import android.os.StatFs;

import com.huawei.it.xinsheng.app.mine.R;

import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import z.td.component.utils.LogUtil;
import z.td.component.utils.ResourceUtil;

public class FileUtils {

    private static final String TAG = "CopyFileUtil";
    /**
     * The day-only pattern names the log file, so each calendar day gets its own file; the
     * second-resolution pattern below stamps each line.
     */
    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void writeResponseLogFile(String MName, String MAction) {
        String needWriteMessage;
        String needWriteDate;
        Date now = new Date();
        needWriteDate = logfile.format(now);
        // Each line holds the timestamp and a localized label, then the name and the action, each
        // preceded by three spaces.
        needWriteMessage = myLogSdf.format(now)+ ResourceUtil.getString(R.string.news_test_response_actions) + "   " + MName + "   " + MAction;
        File path = new File("/sdcard/response_log");
        if(!path.exists()){
            path.mkdirs();
        }
        File file = new File("/sdcard/response_log", needWriteDate + "_response.log");
        FileWriter fw = null;
        BufferedWriter bufw = null;
        try{
            // Append mode keeps earlier entries from the same day.
            fw = new FileWriter(file,true);
            bufw = new BufferedWriter(fw);
            bufw.write(needWriteMessage);
            bufw.newLine();
        }catch(Exception e){
            LogUtil.$_sys("---Exception---" + e.getMessage());
        }finally{
            // The buffered writer is closed first because its close pushes the pending line into
            // fw.
            if(bufw != null){
                try {
                    bufw.close();
                } catch (IOException e) {
                    LogUtil.$_sys("---Exception---" + e.getMessage());
                }
            }
            if (fw != null){
                try {
                    fw.close();
                } catch (IOException e) {
                    LogUtil.$_sys("---Exception---" + e.getMessage());
                }
            }
        }
    }

    /**
     * 根据文件大小自动设置单位
     */
    public static String readableFileSize(double size) {
        // The input is a byte count and the output starts at KB. The loop divides by 1024 while
        // the value still holds at least 1024 of the next unit, and the last division gives the
        // shown amount. Example: 5242880 becomes 5120 after one pass (i=1), then 5120/1024 = 5, so
        // the result is "5.00MB".
        DecimalFormat df = new DecimalFormat("###.00");
        String ret = "";
        String[] Units = new String[]{"KB", "MB","GB", "TB", "PB"};
        double mod = 1024;
        int i = 0;
        if (size == 0) {
            // Zero skips the loop and uses the double's own string form, giving "0.0KB".
            ret = size + Units[i];
        } else {
            while ((size / mod) >= mod) {
                size = size / mod;
                i++;
            }
            ret = df.format(size / mod) + Units[i];
        }
        return ret;
    }

    /**
     * 读取文件
     */
    public static String read4File(File file) {
        FileReader fr = null;
        try{
            fr = new FileReader(file);
            // The file is read in 1024-char chunks, and only len chars are written each time, so a
            // short final read adds no leftover data.
            char[] block = new char[1024];
            CharArrayWriter caw = new CharArrayWriter();
            int len = 0;
            while((len = fr.read(block))!=-1){
                caw.write(block, 0, len);
            }
            return caw.toString();
        }catch(Exception e){
            LogUtil.$_sys("---Exception---" + e.getMessage());
        }finally{
            if(fr != null)
                try {
                    fr.close();
                } catch (IOException e) {
                    LogUtil.$_sys("---Exception---" + e.getMessage());
                }
        }
        // This is reached only when reading failed, and by then the finally block has already
        // closed the reader.
        return "";
    }


    /**
     * 写入文件
     */
    public static void write2File(Collection<String> msg, String action, File file) {
        FileWriter fw = null;
        try {
            // There is no append flag, so existing content is replaced. Each string is followed by
            // action, so ["a","b"] with "\n" writes "a\nb\n".
            fw = new FileWriter(file);
            for (String str : msg) {
                fw.write(str + action);
            }
            fw.flush();
        } catch (Exception e) {
            LogUtil.$_sys("---Exception---" + e.getMessage());
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    LogUtil.$_sys("---Exception---" + e.getMessage());
                }
            }
        }
    }

    /**
     * 创建文件，如果文件夹不存在，文件名不存在
     */
    public static void createFileNoExists(File file){
        // Parent folders are created first because createNewFile needs them; a file that already
        // exists is left untouched.
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtil.$_sys("---Exception---" + e.getMessage());
            }
        }
    }

    public static long getFreeBytes(String filePath) {
        String str;
        // Paths under external storage are measured on that volume, and any other path is measured
        // on the data partition.
        if(filePath.startsWith(getSDCardPath())){
            str = getSDCardPath();
        }else {
            str = Environment.getDataDirectory().getAbsolutePath();
        }
        StatFs localStatFs = new StatFs(str);
        // Four blocks are held back from the available count, so the result is slightly below the
        // real free space.
        long blocks = localStatFs.getAvailableBlocks() - 4L;
        return localStatFs.getBlockSize() * blocks;
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
