/*
 * Draws a WebView whose every frame is clipped to a rounded rectangle the size of the view.
 */
package fusion.mj.communal.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.webkit.WebView;

/**
 * WebView whose content is clipped to a rectangle with rounded corners.
 */
public class CircleWebView extends WebView {
    private static final int RADIUS_DP = 10;

    private final float radius;
    /**
     * Reused across draws, so onDraw allocates nothing.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public CircleWebView(Context context) {
        super(context);
        // Converted to pixels once: at density 2.0, 10 dp gives a 20-pixel radius.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RADIUS_DP, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is translated by the scroll offset, so the clip follows it.
        path.reset();
        // Example: a 1080×1920 view scrolled 300 down gets rect (0, 300, 1080, 2220).
        rect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Clipped before super.onDraw, so the page content stays inside the rounded corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
