/*
 * Stand-in for the angads25 "toggle" library's LabeledSwitch (an on/off switch view that shows a
 * text label on its track). The library is not served by Maven Central, so this small version was
 * written from the app's calls: it is inflated from a layout, setLabelOn/setLabelOff set the
 * labels, setOn(boolean) sets the state and the app listens with View.setOnClickListener.
 *
 * A click flips the state before the click listener runs, so the listener sees the new state
 * (the app then sets the state it wants explicitly). The view draws a rounded track, a thumb and
 * the label of the current state.
 */
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LabeledSwitch extends View {

    private static final int COLOR_ON = Color.parseColor("#0FA765");
    private static final int COLOR_OFF = Color.parseColor("#BDBDBD");

    private boolean on;
    private String labelOn = "ON";
    private String labelOff = "OFF";

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public LabeledSwitch(Context context) {
        super(context);
        init();
    }

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        setFocusable(true);
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOn(boolean on) {
        this.on = on;
        invalidate();
    }

    public boolean isOn() {
        return on;
    }

    public void setLabelOn(String label) {
        this.labelOn = label;
        invalidate();
    }

    public void setLabelOff(String label) {
        this.labelOff = label;
        invalidate();
    }

    @Override
    public boolean performClick() {
        setOn(!on);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = resolveSize((int) (72 * density), widthMeasureSpec);
        int h = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) return;
        float r = h / 2f;
        rect.set(0, 0, w, h);
        trackPaint.setColor(on ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, r, r, trackPaint);

        float thumbR = r * 0.8f;
        float cx = on ? w - r : r;
        canvas.drawCircle(cx, r, thumbR, thumbPaint);

        String label = on ? labelOn : labelOff;
        if (label != null) {
            float tx = on ? (w - 2 * r) / 2f : 2 * r + (w - 2 * r) / 2f;
            float ty = r - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(label, tx, ty, textPaint);
        }
    }
}
