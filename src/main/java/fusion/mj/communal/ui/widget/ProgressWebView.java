/*
 * The bar is a child view of the WebView itself and is driven only by onProgressChanged;
 * setProgressBarVisible is a switch on top of that.
 */
package fusion.mj.communal.ui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * WebView with a thin progress bar along its top edge while a page loads. The bar follows the
 * WebChromeClient set here; a caller's own WebChromeClient replaces it.
 */
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;
    private boolean progressBarVisible = true;

    public ProgressWebView(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        // 3 dp in pixels, e.g. 6 px at density 2.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // WebView's LayoutParams take x and y, so (0, 0) pins the full-width bar to the top-left
        // corner.
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress runs 0 to 100, matching setMax; the bar shows below 100 and hides when
                // the page reports 100 or while switched off.
                progressBar.setVisibility(progressBarVisible && newProgress < 100 ? View.VISIBLE : View.GONE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /** false hides the bar, true lets it show while a page loads */
    public void setProgressBarVisible(boolean visible) {
        progressBarVisible = visible;
        // Turning the bar back on shows nothing until the next progress report.
        if (!visible) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
