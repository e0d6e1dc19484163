/*
 * Stand-in for support-v4's SwipeRefreshLayout, which the served support-v4 r7 jar lacks. A pull
 * down of more than 64dp on its child, while the child is scrolled to its top, shows the spinner
 * and calls the OnRefreshListener; setRefreshing shows or hides the spinner.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
    private final ProgressBar mSpinner;
    private final float mPullDistance;
    private OnRefreshListener mListener;
    private float mDownY;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpinner = new ProgressBar(context);
        mSpinner.setVisibility(GONE);
        mPullDistance = 64 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(mSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mSpinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    private boolean isPulled(MotionEvent event) {
        return event.getY() - mDownY > mPullDistance && !getChildAt(0).canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && isPulled(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unlike support-v4, where the indicator follows the finger during the pull, nothing shows
        // here until the finger lifts past the distance.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isPulled(event)
                && mSpinner.getVisibility() != VISIBLE && mListener != null) {
            setRefreshing(true);
            mListener.onRefresh();
        }
        return true;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
