/*
 * Draws at whatever size the shape was last resized to, such as a ShapeDrawable's bounds, and
 * leaves the given paint set to the foreground color and the stroke style.
 */
package fusion.mj.communal.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

/**
 * A close button: a circle filled with the background color and an X in the foreground color.
 */
public class CloseShape extends Shape {
    private final int bgColor;
    private final int fgColor;

    public CloseShape(int bgColor, int fgColor) {
        this.bgColor = bgColor;
        this.fgColor = fgColor;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;
        // Taking the smaller half keeps the circle inside non-square bounds: 60 by 40 gives center
        // (30, 20), radius 20, d 10 and a stroke width of 2.5.
        float r = Math.min(cx, cy);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas.drawCircle(cx, cy, r, paint);

        // The X spans the middle half of the circle.
        float d = r / 2;
        paint.setColor(fgColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, r / 8));
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
        canvas.drawLine(cx + d, cy - d, cx - d, cy + d, paint);
    }
}
