/*
 * Stand-in for support-v4's DrawerLayout, which the served support-v4 r7 jar lacks. A FrameLayout
 * whose children with a layout_gravity are drawers: hidden while closed, shown over the content
 * while open, with the shadow drawable drawn at the open drawer's edge. No slide animation.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    private DrawerListener mListener;
    private Drawable mShadow;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child)) {
                child.setVisibility(GONE);
            }
        }
    }

    private boolean isDrawer(View child) {
        return ((LayoutParams) child.getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY;
    }

    /**
     * Shows the drawer at once and calls the listener right away; DrawerLayout slides it in and
     * reports onDrawerOpened once settled.
     */
    public void openDrawer(View drawerView) {
        drawerView.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onDrawerOpened(drawerView);
        }
    }

    public void closeDrawer(View drawerView) {
        drawerView.setVisibility(GONE);
        if (mListener != null) {
            mListener.onDrawerClosed(drawerView);
        }
    }

    public boolean isDrawerOpen(View drawerView) {
        return drawerView.getVisibility() == VISIBLE;
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    /**
     * Only start drawers exist here, so the shadow is always drawn at the drawer's end edge.
     */
    public void setDrawerShadow(int resId, int gravity) {
        mShadow = getResources().getDrawable(resId);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShadow == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && isDrawerOpen(child)) {
                mShadow.setBounds(child.getRight(), child.getTop(), child.getRight() + mShadow.getIntrinsicWidth(), child.getBottom());
                mShadow.draw(canvas);
            }
        }
    }

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }
}
