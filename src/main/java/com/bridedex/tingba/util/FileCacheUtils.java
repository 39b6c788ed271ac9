/*
 * Measures and empties the directory at StringUtils.cachePath on AsyncTask background threads,
 * then reports each result to every registered listener on the main thread. Each static task field
 * doubles as a running flag: statCacheSize and cleanAppCache start a task only when their field is
 * null. The task clears its field once it has notified listeners or been cancelled. A request made
 * while a task of the same kind runs is dropped, and the caller hears the running task's result
 * instead, provided its listener is registered by then.
 */
package com.bridedex.tingba.util;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

public class FileCacheUtils {
    /**
     * contains uses equals, so registering the same listener twice still yields one callback per
     * result.
     */
    public static void registerFileStatLisener(FileStatListener lisener){
        if(!statListeners.contains(lisener))
            statListeners.add(lisener);
    }

    public static void unRegisterFileStatLisener(FileStatListener lisener){
        statListeners.remove(lisener);
    }

    public static void registerFileDelLisener(FileDelListener lisener){
        if(!delListeners.contains(lisener))
            delListeners.add(lisener);
    }

    public static void unRegisterFileDelLisener(FileDelListener lisener){
        delListeners.remove(lisener);
    }

    /**
     * Starts a size scan only when none is running. Listeners registered before the running scan's
     * onPostExecute receive its result.
     */
    public static void statCacheSize(){
        if(statCacheTask==null){
            statCacheTask = new StatCacheTask(StringUtils.cachePath);
            statCacheTask.execute();
        }
    }

    /**
     * Same single-run guard as statCacheSize.
     */
    public static void cleanAppCache(){
        if(cleanCacheTask==null){
            cleanCacheTask = new CleanCacheTask(StringUtils.cachePath);
            cleanCacheTask.execute();
        }
    }

    /**
     * Iterated by index in the tasks' onPostExecute, which AsyncTask runs on the main thread.
     */
    private static final ArrayList<FileStatListener> statListeners = new ArrayList<>();
    private static final ArrayList<FileDelListener> delListeners = new ArrayList<>();


    private static StatCacheTask statCacheTask;
    private static CleanCacheTask cleanCacheTask;

    public interface FileDelListener {

        /**
         * suss is false when deletion threw or deleteFolderFile returned false; msg is then the
         * retry prompt, and it is null on success.
         */
        void onFileDelTask(boolean suss, String msg);

    }

    public interface FileStatListener {

        /**
         * If the scan throws, suss is false and size, and possibly sizeByte, is null.
         */
        void onFileStatTask(boolean suss, String size, Long sizeByte);

    }

    static class CleanCacheTask extends AsyncTask<Void, Void, Void> {
        private String filePath;

        private boolean deleteSuccess;
        private String resultMessage;

        public CleanCacheTask(String filePath) {
            this.filePath = filePath;
        }

        @Override
        protected void onCancelled() {
            // Clearing the field on cancel lets cleanAppCache start a new task; the null-check
            // guard would otherwise block it.
            super.onCancelled();
            cleanCacheTask = null;
            Log.e("FileStatTask", "onCancelled");
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {

                // false keeps the cache folder itself and targets only what is under it.
                deleteSuccess = deleteFolderFile(filePath, false);
                if(!deleteSuccess){
                    resultMessage="缓存清理不成功，请重试";
                }
            } catch (Exception e) {
                deleteSuccess = false;
                resultMessage="缓存清理不成功，请重试";
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
          notifyDeleteListeners(result);
        }

        protected void notifyDeleteListeners(Void result) {
            for(int i=0; i< delListeners.size(); i++){
                FileDelListener lis = delListeners.get(i);
                lis.onFileDelTask(deleteSuccess , resultMessage);
            }
            // The field is cleared only after every listener has run, so a cleanAppCache call from
            // inside a callback is still ignored.
            cleanCacheTask = null;
        }
    }

    static class StatCacheTask extends AsyncTask<Void, Void, Long> {
        private String filePath;
        /**
         * Stays null if new File throws before getFolderSize returns.
         */
        private Long sizeBytes;
        private String sizeText;
        private boolean statSuccess = false;

        public StatCacheTask(String filePath) {
            this.filePath = filePath;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            statCacheTask = null;
            Log.e("FileStatTask", "onCancelled");
        }

        @Override
        protected Long doInBackground(Void... args) {

            try {
                File f = new File(filePath);
                sizeBytes = getFolderSize(f);
                sizeText= getFormatSize(sizeBytes);
                statSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Listeners read the fields, not this return value.
            return  sizeBytes;

        }

        @Override
        protected void onPostExecute(Long result) {
            notifyStatListeners(result);
        }

        protected void notifyStatListeners(Long result) {
            for(int i=0;i<statListeners.size();i++){
                FileStatListener lis = statListeners.get(i);
                lis.onFileStatTask(statSuccess, sizeText, sizeBytes);
            }
            statCacheTask = null;
        }
    }

    /**
     * Sums file lengths recursively. listFiles returns null for a path that is not a readable
     * directory; the resulting NullPointerException is caught and the total so far is returned, so
     * a missing cache folder reports 0.
     */
    public static long getFolderSize(File f) {
        long size = 0;
        try {
            File[] flist = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFolderSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * Recursive calls pass false, so subdirectories lose their files but are not removed, and
     * filePath itself goes only when deleteThisPath is true and it is already empty. With a.txt
     * and sub/b.txt under it and true, both files go but sub and the path stay. Returns false only
     * on an exception, not when File.delete fails, and true for an empty path.
     */
    public static boolean deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {

                File file = new File(filePath);

                if (file.isDirectory()) {// 如果下面还有文件
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFolderFile(files[i].getAbsolutePath(), false);
                    }
                }

                if (!file.isDirectory()) {
                    file.delete();
                } else {
                    if (file.listFiles().length == 0 && deleteThisPath) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Divides by 1024 per step and picks the last unit whose value is still at least 1, rounding
     * half-up to two places. Examples: 0.5 gives "0KB", 500 gives "500.0Byte(s)" because the
     * double is concatenated as is, 1536 gives "1.50KB", and 3145728 gives "3.00MB".
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (size < 1) {
            return "0KB";
        }
        if (kiloByte < 1) {
            return size + "Byte(s)";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString gives the shortest decimal form, so 1.5 becomes BigDecimal 1.5
            // before rounding.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

}
