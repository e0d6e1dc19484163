/*
 * Stand-in for support-v4's ActionBarDrawerToggle, which the served support-v4 r7 jar lacks. It
 * follows the drawer's state and sets the action bar's home indicator and its description.
 */
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity mActivity;
    private final int mDrawerImageRes;
    private final int mOpenDrawerContentDescRes;
    private final int mCloseDrawerContentDescRes;
    private boolean mDrawerOpen;

    /**
     * The drawerLayout argument is ignored; the real toggle reads the open state from it in
     * syncState.
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        mActivity = activity;
        mDrawerImageRes = drawerImageRes;
        mOpenDrawerContentDescRes = openDrawerContentDescRes;
        mCloseDrawerContentDescRes = closeDrawerContentDescRes;
    }

    /**
     * The description names what a tap on the home button does: close an open drawer, or open it.
     */
    public void syncState() {
        ActionBar actionBar = mActivity.getActionBar();
        actionBar.setHomeAsUpIndicator(mDrawerImageRes);
        actionBar.setHomeActionContentDescription(mDrawerOpen ? mCloseDrawerContentDescRes : mOpenDrawerContentDescRes);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        mDrawerOpen = true;
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        mDrawerOpen = false;
        syncState();
    }
}
