// Stand-in for the CircleProgressView library's view, which no registry here serves: a small
// working view written from this project's calls.
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle with a rim and a bar arc for value of max, and a value or text in the middle.
 */
public class CircleProgressView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextMode textMode = TextMode.VALUE;
    private String text = "";
    private float value = 0;
    private float maxValue = 100;
    private float innerContourSize = 0;
    private float outerContourSize = 0;
    private ValueAnimator animator;

    /**
     * The constructor reads none of the XML attributes here. The library takes colours, widths,
     * value, maximum and text settings from the layout, so here only the setters below change the
     * look.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.TRANSPARENT);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(Color.parseColor("#E0E0E0"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(Color.parseColor("#1E88E5"));
        contourPaint.setStyle(Paint.Style.STROKE);
        contourPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
    }

    public void setFillCircleColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setRimWidth(float width) {
        rimPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBarWidth(float width) {
        barPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setInnerContourSize(float size) {
        innerContourSize = size;
        invalidate();
    }

    public void setOuterContourSize(float size) {
        outerContourSize = size;
        invalidate();
    }

    public void setTextMode(TextMode mode) {
        textMode = mode;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        if (animator != null)
            animator.cancel();
        this.value = value;
        invalidate();
    }

    public void setValueAnimated(float target, long duration) {
        if (animator != null)
            animator.cancel();
        animator = ValueAnimator.ofFloat(value, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                value = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ring = Math.max(rimPaint.getStrokeWidth(), barPaint.getStrokeWidth());
        float radius = Math.min(getWidth(), getHeight()) / 2f - ring / 2 - outerContourSize;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius - ring / 2, fillPaint);
        canvas.drawCircle(cx, cy, radius, rimPaint);
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        if (maxValue > 0)
            canvas.drawArc(oval, -90, 360 * Math.min(value, maxValue) / maxValue, false, barPaint);
        if (outerContourSize > 0) {
            contourPaint.setStrokeWidth(outerContourSize);
            canvas.drawCircle(cx, cy, radius + ring / 2 + outerContourSize / 2, contourPaint);
        }
        if (innerContourSize > 0) {
            contourPaint.setStrokeWidth(innerContourSize);
            canvas.drawCircle(cx, cy, radius - ring / 2 - innerContourSize / 2, contourPaint);
        }
        // Only VALUE and TEXT are handled, since this stub's TextMode has no PERCENT.
        String shown = textMode == TextMode.TEXT ? text : String.valueOf((int) value);
        canvas.drawText(shown, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
