/*
 * Binds eight view fields of a MainActivity to views found by id through a Finder, and clears them
 * again. bind hands the work to InnerUnbinder. Its constructor does every lookup at once and keeps
 * the target, so unbind can later null the same fields.
 */
package com.dorriria.girlstreamvideos.ui.activity;

import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorriria.girlstreamvideos.R;
import com.dorriria.girlstreamvideos.ui.view.CircleProgressBar;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned Unbinder holds the target, and calling its unbind is the only way these fields
    // are reset.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required and typed: the Finder gets the id and the expected class, and the
     * quoted field name goes along for its error message when a view is absent or of another type.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mDrawerLayout = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
      target.mDrawerList = finder.findRequiredViewAsType(source, R.id.left_drawer, "field 'mDrawerList'", ListView.class);
      target.circleProgress = finder.findRequiredViewAsType(source, R.id.circle_progress, "field 'circleProgress'", CircleProgressBar.class);
      target.tvProgress = finder.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
      target.layoutProgress = finder.findRequiredViewAsType(source, R.id.layoutProgress, "field 'layoutProgress'", FrameLayout.class);
      target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
      target.mGridView = finder.findRequiredViewAsType(source, R.id.video_list, "field 'mGridView'", GridView.class);
      target.mSplashImage = finder.findRequiredViewAsType(source, R.id.splash_screen, "field 'mSplashImage'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Clearing target at the end marks the bindings as released, so a repeated unbind fails here
      // instead of nulling fields a second time.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mDrawerLayout = null;
      target.mDrawerList = null;
      target.circleProgress = null;
      target.tvProgress = null;
      target.layoutProgress = null;
      target.mRefreshLayout = null;
      target.mGridView = null;
      target.mSplashImage = null;

      this.target = null;
    }
  }
}
