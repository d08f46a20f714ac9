// Stand-in for hearsilent's DiscreteSlider (not served): a horizontal slider over the whole
// positions 0..max (android:max in the layout, else 60). It draws the track, the active part up to
// the thumb and the thumb; a touch or setProgress moves it, and each change of position is passed
// to the OnValueChangedListener (fromUser true only for touches).
package hearsilent.discreteslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DiscreteSlider extends View {

    public abstract static class OnValueChangedListener {
        public void onValueChanged(int progress, boolean fromUser) {
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int max = 60;
    private int progress;
    private int trackColor = 0xFF1E88E5;
    private int inactiveTrackColor = 0xFFBDBDBD;
    private OnValueChangedListener listener;

    public DiscreteSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            max = Math.max(1, attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", max));
        }
        radius = 8 * context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 2);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setTrackColor(int color) {
        trackColor = color;
        invalidate();
    }

    public void setInactiveTrackColor(int color) {
        inactiveTrackColor = color;
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        moveTo(progress, false);
    }

    private void moveTo(int position, boolean fromUser) {
        position = Math.max(0, Math.min(max, position));
        if (position == progress) {
            return;
        }
        progress = position;
        invalidate();
        if (listener != null) {
            listener.onValueChanged(position, fromUser);
        }
    }

    private float thumbX(int position) {
        return radius + (getWidth() - 2 * radius) * position / max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (4 * radius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(inactiveTrackColor);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(trackColor);
        canvas.drawLine(radius, y, thumbX(progress), y, paint);
        canvas.drawCircle(thumbX(progress), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() <= 2 * radius) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        moveTo(Math.round((event.getX() - radius) * max / (getWidth() - 2 * radius)), true);
        return true;
    }
}
