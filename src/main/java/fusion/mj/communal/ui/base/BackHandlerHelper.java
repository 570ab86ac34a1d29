/*
 * Both public entry points only choose a FragmentManager, the activity's support manager or a
 * fragment's child manager, and share one walk over it. On true some fragment consumed the key; on
 * false the caller does its own back action. Only that manager's own fragments are asked, so a
 * deeper fragment gets a turn only if its parent's handler passes the key down itself.
 */
package fusion.mj.communal.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Offers the back key to the visible fragments that implement FragmentBackHandler, the last added
 * first.
 */
public class BackHandlerHelper {

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            // getFragments can hold null slots, which are skipped; instanceof is checked before
            // the cast, and onBackPressed is only called on a visible handler.
            if (child != null && child.isVisible() && child instanceof FragmentBackHandler
                    && ((FragmentBackHandler) child).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
