// Stand-in for android.support.v7.app.MediaRouteButton (mediarouter-v7, not served at any version): a button
// that draws the Cast icon, white when enabled and grey when disabled. It starts disabled: no Cast device is
// ever found to choose.
package android.support.v7.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        setContentDescription("Cast");
        // A click does nothing here, unlike the library's button, which opens the route chooser
        // dialog.
        setEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = Math.min(getWidth(), getHeight()) / 2f;
        float left = (getWidth() - s) / 2f, top = (getHeight() - s * 0.8f) / 2f, bottom = top + s * 0.8f;
        paint.setColor(isEnabled() ? Color.WHITE : Color.GRAY);
        paint.setStrokeWidth(s / 12);
        // screen outline, open at the lower left where the waves are
        canvas.drawLine(left, top + s * 0.3f, left, top, paint);
        canvas.drawLine(left, top, left + s, top, paint);
        canvas.drawLine(left + s, top, left + s, bottom, paint);
        canvas.drawLine(left + s, bottom, left + s * 0.5f, bottom, paint);
        for (float r = s * 0.2f; r < s * 0.5f; r += s * 0.15f) {
            canvas.drawArc(left - r, bottom - r, left + r, bottom + r, 270, 90, false, paint);
        }
    }
}
