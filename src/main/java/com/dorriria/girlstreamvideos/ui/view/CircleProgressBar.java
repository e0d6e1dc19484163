/*
 * Custom View that draws a faint full ring and, over it, a pink arc in proportion to mProgress out
 * of 100, with the whole-number percentage centred in text. Each setter changes a paint and
 * invalidates. The timed animation moves mProgress from 0 to 100 and calls an
 * OnProgressViewListener on each frame and once at the end. onDraw works out all geometry from the
 * current size and stroke width on every pass.
 */
package com.dorriria.girlstreamvideos.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring whose arc follows the progress, from 0 to 100, with the progress written in its center.
 */
public class CircleProgressBar extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Written only by the animator, so it stays within 0..100; onDraw uses it for both the sweep
     * angle and the label.
     */
    private float mProgress;
    /**
     * Read at each callback, so a listener set partway through gets the remaining calls, and null
     * skips them.
     */
    private OnProgressViewListener mListener;

    /**
     * Passes null attrs so both constructors share the same paint setup.
     */
    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        // Alpha 80 of 255 makes the track a faint white behind the arc.
        mTrackPaint.setColor(Color.argb(80, 255, 255, 255));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setColor(Color.rgb(255, 64, 129));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Defaults are an 8 dp ring and 14 sp text; both setters need getResources(), which is
        // usable once super() has run.
        setWidthProgressBarLine(8);
        setTextSize(14);
    }

    public void setRoundEdgeProgress(boolean roundEdge) {
        // ROUND puts half-circle caps on the arc's ends; BUTT ends it flat at the exact angle.
        mProgressPaint.setStrokeCap(roundEdge ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    /**
     * Width of the ring in dp.
     */
    public void setWidthProgressBarLine(int width) {
        // Converts dp to pixels, so 8 dp at density 2.0 gives 16 px; track and arc share the width
        // and line up exactly.
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
        mTrackPaint.setStrokeWidth(pixels);
        mProgressPaint.setStrokeWidth(pixels);
        invalidate();
    }

    /**
     * Size of the center text in sp.
     */
    public void setTextSize(int size) {
        // sp also scales with the user's font-size setting, not only with density.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setOnProgressViewListener(OnProgressViewListener listener) {
        mListener = listener;
    }

    /**
     * Runs the progress from 0 to 100 over the given milliseconds, reporting each step and the end
     * to the listener set at that time.
     */
    public void setProgressIndeterminateAnimation(int duration) {
        // Each call builds and starts its own animator on this view.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 100);
        animator.setDuration(duration);
        // Linear timing, so with a duration of 6000 ms the progress reaches 50 at 3000 ms.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
                if (mListener != null) {
                    mListener.onProgressUpdate(mProgress);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting the oval by half the width, 8 px for a 16
        // px stroke, keeps the whole ring inside the view.
        float inset = mProgressPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // -90 starts the arc at 12 o'clock and a positive sweep runs clockwise; progress 25 sweeps
        // 90 degrees, ending at 3 o'clock.
        canvas.drawArc(mOval, -90, 360 * mProgress / 100, false, mProgressPaint);
        // ascent is negative, so with ascent -30 and descent 8 the baseline sits 11 px below
        // centre and the glyphs look vertically centred.
        float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        // The cast truncates, so 99.7 shows 99%; only the final value of 100 shows 100%.
        canvas.drawText((int) mProgress + "%", getWidth() / 2f, baseline, mTextPaint);
    }
}
