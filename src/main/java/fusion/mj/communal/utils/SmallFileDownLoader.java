/*
 * Every listener call happens on the thread that runs this, so a listener that touches views must
 * switch threads itself. Progress steps come only when the server sends a length, each percent at
 * most once, and 100 is sent once, right before onComplete, after the byte count is checked.
 */
package fusion.mj.communal.utils;

import fusion.mj.communal.utils.various.FLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one small file over HTTP into path when run (on a worker thread). Reports the
 * progress in percent, then onComplete, or onFailure on any error or a status other than 200;
 * a partial file is left for the listener to remove.
 */
public class SmallFileDownLoader implements Runnable {
    private static final String TAG = "f_download";
    /**
     * Applies to connecting and to each wait for data while reading.
     */
    private static final int TIMEOUT = 10 * 1000;

    public interface DownLoadListener {
        void onComplete();

        void onFailure();

        /** @param progress 0..100 */
        void progress(int progress);
    }

    private final String url;
    private final String path;
    private final DownLoadListener listener;

    public SmallFileDownLoader(String url, String path, DownLoadListener listener) {
        this.url = url;
        this.path = path;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                FLogger.e(TAG, url + " answered " + connection.getResponseCode());
                listener.onFailure();
                return;
            }
            // getContentLength gives -1 when the server sends no length; then no progress steps
            // are sent and no length check is made.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            // This creates or truncates the file at path; a missing folder throws, which ends in
            // onFailure.
            OutputStream out = new FileOutputStream(new File(path));
            long done = 0;
            try {
                byte[] buffer = new byte[8192];
                // Starting at -1 lets even 0 percent be reported once.
                int last = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Without a length the progress is only known at the end.
                    if (total > 0) {
                        // Counted in long so large files don't overflow: 4096 of 8000 bytes gives
                        // 409600 / 8000 = 51.
                        int percent = (int) (done * 100 / total);
                        if (percent != last && percent < 100) {
                            last = percent;
                            listener.progress(percent);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A body shorter than the stated length, such as after a dropped connection, becomes a
            // failure instead of onComplete.
            if (total > 0 && done != total) {
                throw new IOException("got " + done + " of " + total + " bytes");
            }
            listener.progress(100);
            listener.onComplete();
        } catch (IOException e) {
            // A malformed url throws MalformedURLException, also an IOException, so it ends here
            // too.
            FLogger.Ex(TAG, e);
            listener.onFailure();
        } finally {
            // Runs on every path, including the early return for a status other than 200.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
