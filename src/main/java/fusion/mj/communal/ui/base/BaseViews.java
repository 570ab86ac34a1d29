/*
 * Contract for views assembled in code, letting callers drive their creation in fixed steps.
 */
package fusion.mj.communal.ui.base;

import android.view.View;

/**
 * A view built in code: layoutInit makes the root, viewInit fills it, getView hands it out.
 */
public interface BaseViews {
    View getView();

    void viewInit();

    void layoutInit();
}
