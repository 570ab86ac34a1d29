/*
 * The two init methods are independent: init(Context) sets the log folder and installs the
 * handler, while init(String, String) only sets the labels written into each entry, which stay
 * empty until it runs.
 */
package fusion.mj.communal.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception, with the channel's name and version, to crash.log in the app's
 * cache directory, then hands it on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String FILE_NAME = "crash.log";
    private static volatile CrashHandler instance;

    private Thread.UncaughtExceptionHandler previousHandler;
    private File crashDir;
    private String channelName = "";
    private String channelVersion = "";

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Installs this as the default handler; the one it replaces is kept for hand-on, never this
     * one itself.
     */
    public void init(Context context) {
        crashDir = context.getCacheDir();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would make the handler its own predecessor, and a crash
        // would then call itself without end.
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void init(String channelName, String channelVersion) {
        this.channelName = channelName;
        this.channelVersion = channelVersion;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter trace = new StringWriter();
            ex.printStackTrace(new PrintWriter(trace));
            // true opens the file for appending, so entries from earlier crashes are kept.
            FileWriter writer = new FileWriter(new File(crashDir, FILE_NAME), true);
            try {
                // Each entry: the local time as yyyy-MM-dd HH:mm:ss, channel name, channel
                // version, thread name, the stack trace, then a blank line.
                writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())
                        + "\nchannelName: " + channelName
                        + "\nchannelVersion: " + channelVersion
                        + "\nthread: " + thread.getName()
                        + "\n" + trace + "\n");
            } finally {
                // Closed in finally, so the file is released even when the write fails.
                writer.close();
            }
        } catch (Exception e) {
            // Any failure to write, such as a missing folder, is only printed, so the hand-on
            // below still runs.
            e.printStackTrace();
        }
        // With no earlier handler the method just returns after logging.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
