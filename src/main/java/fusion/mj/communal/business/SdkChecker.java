/*
 * Records SDK calls as a running text log in a file named sdk.bin inside the app's cache
 * directory. init picks that directory, stores it in INFO_DIR and empties the file, so it must run
 * before the first write for entries to land there. Each write(name, context) stamps the name with
 * the current time on a disk I/O thread and appends it as "name_yyyy-MM-dd HH:mm:ss;". The action
 * constants are the intended names: a numbered label plus a short description.
 */
package fusion.mj.communal.business;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import fusion.mj.communal.utils.various.ThreadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SdkChecker {
    public static String TAG = "naf_http:" + SdkChecker.class.getSimpleName();
    /**
     * The file is reused for the whole process; init truncates it rather than creating a new one.
     */
    private static final String FILE_NAME = "sdk.bin";
    /**
     * Ends each record, so records run together on one line with no newlines.
     */
    private static final String departStr = ";";
    /**
     * Joins the action name to its timestamp inside a record.
     */
    private static final String departTimeStr = "_";
    /**
     * Created lazily by getDateFormat and shared by every queued write.
     */
    SimpleDateFormat dateFormat;

    /**
     * Empty until init stores the chosen cache path; every file operation builds its path from
     * this value.
     */
    public static String INFO_DIR = "";

    /**
     * The leading number orders the actions in the log and the trailing text describes them; the
     * whole string is written as the record name.
     */
    public static final String SDK_INIT = "1.init    " + "初始化动作";
    public static final String SDK_LOGIN = "2.login" + "    登录动作";
    public static final String SDK_PAY = "3.pay" + "    支付动作";
    public static final String SDK_LOGOUT = "4.logout" + "    登出接口";
    public static final String SDK_COLLECT_DATE = "5.submitData" + "    游戏数据采集";
    public static final String SDK_ON_ACTIVITY_RESULT = "6.onActivityResult" + "    生命周期onActivityResult";
    public static final String SDK_ON_CONFIGURATION_CHANGED = "7.onConfigurationChanged" + "    生命周期onConfigurationChanged";
    public static final String SDK_ON_RESUME = "8.onResume" + "    生命周期onResume";
    public static final String SDK_ON_PAUSE = "9.onPause" + "    生命周期onPause";
    public static final String SDK_ON_START = "10.onStart" + "    生命周期onStart";
    public static final String SDK_ON_RESTART = "11.onRestart" + "    生命周期onRestart";
    public static final String SDK_ON_STOP = "12.onStop" + "    生命周期onStop";
    public static final String SDK_ON_DESTORY = "13.onDestroy" + "    生命周期onDestroy";
    public static final String SDK_ON_NEW_INTENT = "14.onNewIntent" + "    onNewIntent接口";
    public static final String SDK_ON_REQUEST_PERMISSIONS_RESULT = "15.onRequestPermissionsResult" + "    onRequestPermissionsResult接口";
    public static final String SDK_ON_WINDOW_FOCUS_CHANAGED = "16.onWindowFocusChanged" + "    onWindowFocusChanged接口";
    public static final String SDK_ON_BACK_PRESSED = "17.onBackPressed" + "    onBackPressed接口";
    public static final String SDK_ON_APPLOCATION_ATTACH_BASE_CONTEXT = "18.onApplicationAttachBaseContext" + "    onApplicationAttachBaseContext接口";
    public static final String SDK_ON_APPLOCATION_ON_CREATE = "19.onApplicationCreate" + "    onApplicationCreate接口";
    public static final String SDK_ON_APPLOCATION_CONFIGURATION_CHANGED = "20.onApplicationConfigurationChanged" + "    onApplicationConfigurationChanged接口";
    public static final String SDK_ON_APPLOCATION_TERMINATE = "21.onApplicationTerminate" + "    onApplicationTerminate接口";
    public static final String SDK_CHECK_REAL_NAME_INFO = "22.checkRealNameInfo" + "    checkRealNameInfo接口";
    public static final String SDK_UPLOAD_ACCOOUNT_TIMES = "23.uploadAccountTimes" + "    uploadAccountTimes接口";
    public static final String SDK_ON_GET_REAL_NAME_INFO = "24.onGetRealNameInfo" + "    onGetRealNameInfo接口";
    public static final String SDK_EXIT = "25.EXIT" + "    退出接口";

    private static volatile SdkChecker instance;

    /**
     * Double-checked locking on the class; the volatile field makes the fully built instance
     * visible to other threads.
     */
    public static SdkChecker getInstence() {
        if (instance == null) {
            synchronized (SdkChecker.class) {
                if (instance == null) {
                    instance = new SdkChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Ensures the directory exists on every call, so a cache directory removed by the system is
     * recreated before the next append.
     */
    private File getLogFile() {
        //创建目录
        makeFileDir(INFO_DIR);
        // 写到日志到文件
        return new File(INFO_DIR, FILE_NAME);
    }


    /**
     * Returns true when the directory already exists or mkdirs succeeds, and false on failure or
     * exception; getLogFile ignores the result, so a missing directory only shows up as the
     * FileNotFoundException logged in write.
     */
    private synchronized static boolean makeFileDir(String fileName) {
        try {
            File file = new File(fileName);
            if (!file.exists())
                if (file.mkdirs())
                    return true;
                else
                    return false;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Synchronized on the instance, so appends queued from several threads never interleave their
     * bytes.
     */
    private synchronized void write(String content) {
        RandomAccessFile raf = null;
        try {
            File logFile = getLogFile();
            // Mode "rw" creates the file if it is absent, so the exists check below normally
            // passes even on the first write.
            raf = new RandomAccessFile(logFile, "rw");
            if (logFile.exists()) {
                long length = logFile.length();
                // Seeking to the current length turns the random-access handle into an append;
                // setLength with the same value leaves the size unchanged.
                raf.seek(length);
                raf.setLength(length);
                // Uses the platform default charset, so the Chinese descriptions in the constants
                // are stored in that encoding.
                raf.write(content.getBytes());
            }
        } catch (FileNotFoundException e) {
            Log.d(TAG, "write FileNotFoundException err:" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.d(TAG, "write IOException err:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    Log.d(TAG, "write IOException222 err:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike write, clear does not create the file: it only truncates one that already exists.
     */
    public void clear() {
        FileWriter fileWriter = null;
        try {
            File file = getLogFile();
            if (!file.exists()) {
                Log.d(TAG, "clear path is not exists" + file.getAbsolutePath());
                return;
            }
            // Opening with append set to false truncates the file to zero bytes; writing an empty
            // string adds nothing.
            fileWriter = new FileWriter(file, false);
            fileWriter.write("");
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "clear IOException err:" + e.getMessage());
        } catch (Exception e) {
            Log.d(TAG, "clear Exception err:" + e.getMessage());
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    Log.d(TAG, "clear IOException222 ex:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Locks on the class object, the same lock getInstence uses, so both lazy initialisations
     * share one lock.
     */
    SimpleDateFormat getDateFormat() {
        if (dateFormat == null) {
            synchronized (SdkChecker.class) {
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                }
            }
        }
        return dateFormat;
    }

    public void init(final Context context) {
        String absolutePath;
        // External cache is used when storage is mounted or built in and the directory is there;
        // otherwise falls back to the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            // getExternalCacheDir can return null even when the storage check passes, so the
            // internal cache directory is used in that case.
            absolutePath = (externalCacheDir != null ? externalCacheDir : context.getCacheDir()).getAbsolutePath();
        } else {
            File cacheDir = context.getCacheDir();
            absolutePath = cacheDir.getAbsolutePath();
        }
        INFO_DIR = absolutePath;
        // Each init starts a fresh log, dropping the entries from the previous run.
        clear();
    }

    /**
     * Returns at once; the timestamp is taken when the task runs on the disk I/O thread, not when
     * the call is made.
     */
    public void write(final String name, final Context context) {
        ThreadManager.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat dateFormat = getDateFormat();
                String time = dateFormat.format(new Timestamp(System.currentTimeMillis()));
                StringBuilder stringBuilder = new StringBuilder(name);
                // For SDK_LOGIN this builds the login label with its description, then "_", then
                // the time in yyyy-MM-dd HH:mm:ss form, then ";".
                stringBuilder.append(departTimeStr).append(time).append(departStr);
                write(stringBuilder.toString());
            }
        });
    }

}
