/*
 * Measures and empties a directory tree on disk, and reports each result to listeners registered
 * in static lists. getFolderSize adds up file lengths recursively, and getFormatSize turns a byte
 * count into a unit string with two decimals. deleteFolderFile removes files depth-first.
 * statCacheSize and cleanAppCache each start an AsyncTask on AppUtils.AppPath and keep it in a
 * static field, so a second call made while a task is still pending does nothing. The field is
 * cleared in onPostExecute or onCancelled. The listener lists are shared by every caller, so a
 * callback keeps receiving results until it is unregistered.
 */
package com.bridedex.tingba.utils;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

public class FileUtils {
    //------------------folderSize---------------------------------------------------------------------------------
    //取得文件夹大小
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            // When listFiles yields null, for example on a plain file, reading its length throws.
            // The catch then returns the sum gathered so far, which is 0 in that case.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);

                } else {
                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * 删除目录下所有目录以及文件
     */
    public static boolean deleteFolderFile(String filePath, boolean deleteThisPath) {
        // The result turns false only when an exception is caught. A delete() that returns false
        // leaves it true, and an empty or null path returns true without touching disk.
        boolean result = true;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {// 如果下面还有文件
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        // Children are handled with deleteThisPath false, so nested directories
                        // are emptied of files but stay in place. Only the top call can remove a
                        // directory, and only one that is left empty. The children's results are
                        // ignored.
                        deleteFolderFile(files[i].getAbsolutePath(), false);
                    }
                }
                if (!file.isDirectory()) {// 如果是文件删除
                    file.delete();
                } else if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                    if (deleteThisPath) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    public static String getFormatSize(double size) {
        String result = "";
        // Worked values: 0.5 gives "0KB". 512 gives "512.0Byte(s)", because a double is joined to
        // the text as is. 1536 gives kiloByte 1.5 and so "1.50KB". Each further step divides by
        // 1024 until the value is below 1.
        if (size < 1) {
            result = "0KB";
        } else {
            double kiloByte = size / 1024;
            if (kiloByte < 1) {
                result = size + "Byte(s)";
            } else {
                double megaByte = kiloByte / 1024;
                if (megaByte < 1) {
                    BigDecimal temp = new BigDecimal(Double.toString(kiloByte));
                    result = temp.setScale(2, BigDecimal.ROUND_HALF_UP)
                            .toPlainString() + "KB";
                } else {
                    double gigaByte = megaByte / 1024;
                    if (gigaByte < 1) {
                        BigDecimal temp = new BigDecimal(Double.toString(megaByte));
                        result = temp.setScale(2, BigDecimal.ROUND_HALF_UP)
                                .toPlainString() + "MB";
                    } else {
                        double teraBytes = gigaByte / 1024;
                        if (teraBytes < 1) {
                            BigDecimal temp = new BigDecimal(Double.toString(gigaByte));
                            result = temp.setScale(2, BigDecimal.ROUND_HALF_UP)
                                    .toPlainString() + "GB";
                        } else {
                            // Unlike the other branches, this one builds the BigDecimal from the
                            // double directly rather than from Double.toString.
                            BigDecimal temp = new BigDecimal(teraBytes);
                            result = temp.setScale(2, BigDecimal.ROUND_HALF_UP)
                                    .toPlainString() + "TB";
                        }
                    }
                }
            }
        }
        return result;
    }

    //--------------#cacheFileSize#---------------------------------------------------------------------------------------------
    private static final ArrayList<FileStatTaskCallback> mFileStatList = new ArrayList<FileStatTaskCallback>();

    public static void registerFileStatLisener(FileStatTaskCallback lisener) {
        // The contains check keeps each listener once under equals(), so registering twice still
        // gives one callback per result.
        if (!mFileStatList.contains(lisener)) {
            mFileStatList.add(lisener);
        }
    }

    public static void unRegisterFileStatLisener(FileStatTaskCallback lisener) {
        mFileStatList.remove(lisener);
    }

    public interface FileStatTaskCallback {
        void onFileStatTask(boolean isSuccess, String msg, Long size);
    }

    /**
     * Non-null while a stat task is pending. statCacheSize() checks it so that only one stat task
     * runs at a time.
     */
    private static FileStatTask statCacheSize;
    static class FileStatTask extends AsyncTask<Void, Void, Long> {
        private boolean mIsSuc;
        private String mMsg;
        private Long mSize;
        private String mFilePath;

        public FileStatTask(String filePath) {
            this.mFilePath = filePath;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            statCacheSize = null;
            Log.e("FileStatTask", "onCancelled");
        }

        @Override
        protected Long doInBackground(Void... userInfo) {

            try {
                File f = new File(mFilePath);
                long size = FileUtils.getFolderSize(f);
                // If an exception is caught before this point, mSize stays null, mIsSuc stays
                // false and mMsg stays null. Listeners then receive those values.
                mSize = size;
                mMsg = FileUtils.getFormatSize(size);
                mIsSuc = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mSize;
        }

        @Override
        protected void onPostExecute(Long result) {
            // This runs on the main thread. The loop reads the shared list by index, so it sees
            // listeners that were registered before it started.
            for (int i = 0; i < mFileStatList.size(); i++) {
                FileStatTaskCallback lis = mFileStatList.get(i);
                lis.onFileStatTask(mIsSuc, mMsg, mSize);
            }
            // Clearing the field lets the next statCacheSize() call start a new task.
            statCacheSize = null;
        }
    }

    public static void statCacheSize() {
        if (statCacheSize == null) {
            statCacheSize = new FileStatTask(AppUtils.AppPath);
            statCacheSize.execute();
        }
    }

    //--------------#cleanCache#---------------------------------------------------------------------------------------------
    private static final ArrayList<FileDelTaskCallback> mFileDelList = new ArrayList<FileDelTaskCallback>();

    public static void registerFileDelLisener(FileDelTaskCallback lisener) {
        if (!mFileDelList.contains(lisener)) {
            mFileDelList.add(lisener);
        }
    }

    public static void unRegisterFileDelLisener(FileDelTaskCallback lisener) {
        mFileDelList.remove(lisener);
    }

    public interface FileDelTaskCallback {
        void onFileDelTask(boolean isSuccess, String msg);
    }

    private static FileDelTask fileDel;
    static class FileDelTask extends AsyncTask<Void, Void, Void> {
        private boolean mIsSuc;
        private String mMsg;
        private String mFilePath;

        public FileDelTask(String filePath) {
            this.mFilePath = filePath;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            fileDel = null;
            Log.e("FileStatTask", "onCancelled");
        }

        @Override
        protected Void doInBackground(Void... userInfo) {

            try {
                // Passing false keeps the root cache directory itself.
                mIsSuc = FileUtils.deleteFolderFile(mFilePath, false);
                if (!mIsSuc) {
                    mMsg = "缓存清理不成功，请重试";
                }
            } catch (Exception e) {
                mIsSuc = false;
                mMsg = "缓存清理不成功，请重试";

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            for (int i = 0; i < mFileDelList.size(); i++) {
                FileDelTaskCallback lis = mFileDelList.get(i);
                lis.onFileDelTask(mIsSuc, mMsg);
            }
            fileDel = null;
        }
    }

    public static void cleanAppCache() {
        if (fileDel == null) {
            fileDel = new FileDelTask(AppUtils.AppPath);
            fileDel.execute();
        }
    }
}
