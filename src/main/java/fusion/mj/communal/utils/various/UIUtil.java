/*
 * Small screen helpers that take their Activity or Context from the caller.
 */
package fusion.mj.communal.utils.various;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

public class UIUtil {

    /** true when the screen is in portrait */
    public static boolean isOritationVertical(Context context) {
        // Landscape and undefined orientations both give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Shows a short toast from any thread, on the activity's UI thread. */
    public static void toastShortOnMain(final Activity activity, final String msg) {
        // runOnUiThread shows the toast at once when already on the UI thread and posts it there
        // otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
