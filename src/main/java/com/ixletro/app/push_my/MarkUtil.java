/*
 * Writes text log entries to a file on external storage, in a fixed folder plus a subfolder chosen
 * by the caller, with a file name taken from the current time. Call initFile first: it closes any
 * open writer, builds the folders and file through createSDFile, and opens an appending
 * FileWriter. writeInfo then writes to that writer and flushes it on each call. The storage root
 * and subfolder name are static, so every instance shares them, while the file and writer belong
 * to one instance.
 */
package com.ixletro.app.push_my;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志记录类
 */
public class MarkUtil {
    private static final String TAG = "MarkUtil";
    private static Context mContext;

    private static File SDPATH; // sd卡目录
    private static String DIRNAME1 = "长连接测试"; // 目录名字1
    private static String DIRNAME2 = ""; // 目录名字2

    private File file;
    private FileWriter fw;

    /**
     * 初始化打开文件
     */
    public void initFile(String dumName) {
        // DIRNAME2 is static, so this call changes the subfolder used by every instance's later
        // createSDFile.
        DIRNAME2 = dumName;

        // Closing the previous writer first means a repeated initFile does not leave the old file
        // handle open; a failed close is only printed, and the field is cleared anyway.
        if (fw != null) {
            try {
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            fw = null;
        }

        try {
            // 创建SD卡里的文本记录TXT
            SDPATH = Environment.getExternalStorageDirectory();
            // The same nowTime names both the created file and the writer path, so both point to
            // one file; for example, 3 March at 14:05:09 gives "03_03_14_05_09.txt".
            String nowTime = setFileTime();
            file = createSDFile(nowTime + ".txt");
            // The true flag opens in append mode, so reopening a name from the same second adds to
            // that file instead of truncating it.
            fw = new FileWriter(SDPATH + File.separator + DIRNAME1
                    + File.separator + DIRNAME2 + File.separator + nowTime
                    + ".txt", true);
        } catch (IOException e) {
            // If this fails, fw stays null; later writeInfo calls then throw inside their try, and
            // the error is only logged.
            e.printStackTrace();
        }
    }

    /**
     * 追加文件：使用 FileWriter 写入
     */
    public void writeInfo(String info) {
        try {
            fw.write(info);
            fw.flush();
            Log.e(TAG, "写入信息：" + info);
        } catch (Exception ex) {
            Log.e(TAG, "写入信息失败：" + info, ex);
        }
    }

    /**
     * @Description: 在SD卡上创建文件
     */
    private File createSDFile(String fileName) throws IOException {
        // mkdir makes one level only, so the parent folder is created before the subfolder.
        File dir = new File(SDPATH + File.separator + DIRNAME1);
        if (!dir.exists()) {
            Log.e(TAG, "创建文件夹：" + SDPATH + File.separator + DIRNAME1);
            dir.mkdir();
        } else {
            Log.e(TAG, "文件夹有了：" + SDPATH + File.separator + DIRNAME1);
        }

        File dir1 = new File(SDPATH + File.separator + DIRNAME1
                + File.separator + DIRNAME2);
        if (!dir1.exists()) {
            Log.e(TAG, "创建子文件夹：" + SDPATH + File.separator + DIRNAME1
                    + File.separator + DIRNAME2);
            dir1.mkdir();
        } else {
            Log.e(TAG, "子文件夹有了：" + SDPATH + File.separator + DIRNAME1
                    + File.separator + DIRNAME2);
        }

        File file = new File(dir1, fileName);
        if (!file.exists()) {
            Log.e(TAG, "创建文件：" + dir1.getPath() + File.separator + fileName);
            file.createNewFile();
        }
        return file;
    }

    /**
     * 创建文件名称
     */
    public String setFileTime() {
        // 创建文件名
        Date date = new Date();
        // There is no year and no milliseconds, so two calls in the same second give the same
        // name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM_dd_HH_mm_ss");
        String fileTime = simpleDateFormat.format(date);
        return fileTime;
    }

    /**
     * 日志标识
     */
    public String getLogTime() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        String time = simpleDateFormat.format(date);
        return time;
    }
}
