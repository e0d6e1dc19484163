/*
 * Runs the video browser: a splash with a timed progress ring and an interstitial ad, then a grid
 * of videos switched through a side drawer. Videos sit in per-slot lists indexed by
 * currentPlaylist. Slot 0 is the combined home feed, slot 4 holds favorites whose ids come from
 * the local Realm store, and other slots read playlistId entry slot-1. The loaders share the
 * parallel lists loadeds, loadings, nextPageTokens and lastLastitem, and they read currentPlaylist
 * when their callbacks arrive. Their processbar argument picks the indicator: null for the silent
 * first load, or dialog, dialogScroll or refresh.
 */
package com.dorriria.girlstreamvideos.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.actionbarsherlock.view.MenuItem;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;
import com.dorriria.girlstreamvideos.R;
import com.dorriria.girlstreamvideos.common.CommonUtils;
import com.dorriria.girlstreamvideos.common.Constants;
import com.dorriria.girlstreamvideos.model.Drawer;
import com.dorriria.girlstreamvideos.model.ListVideo;
import com.dorriria.girlstreamvideos.model.NewAds;
import com.dorriria.girlstreamvideos.model.PlaylistId;
import com.dorriria.girlstreamvideos.model.Video;
import com.dorriria.girlstreamvideos.model.VideoId;
import com.dorriria.girlstreamvideos.service.ApiRequest;
import com.dorriria.girlstreamvideos.ui.view.CircleProgressBar;
import com.dorriria.girlstreamvideos.ui.view.OnProgressViewListener;
import com.dorriria.girlstreamvideos.util.ManagerForLoadingDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class MainActivity extends BaseActivity {
    /**
     * Web address of the page; getFacebookPageURL returns it as the fallback and wraps it in the
     * link for newer app versions.
     */
    private static String FACEBOOK_URL = "https://www.facebook.com/examplepage";
    /**
     * Page id, used only in the link form that getFacebookPageURL picks for older app versions.
     */
    private static String FACEBOOK_PAGE_ID = "examplepage";

    /**
     * One video list per slot; each adapter wraps one of these lists directly, so appending to it
     * and calling notifyDataSetChanged updates the grid.
     */
    private ArrayList<ArrayList<Video>> mVideoLists = new ArrayList<>();
    /**
     * Per slot, whether a first load has been started; updatePlaylist skips loading when this is
     * already true.
     */
    private ArrayList<Boolean> loadeds = new ArrayList<>();
    /**
     * Per slot, whether more pages may exist. It starts true and turns false when a playlist reply
     * has no next page token or a favorites batch comes back empty, and the scroll listener only
     * pages while it is true.
     */
    private ArrayList<Boolean> loadings = new ArrayList<>();
    /**
     * Per slot, the page token sent with the next scroll request; it starts as an empty string.
     */
    private ArrayList<String> nextPageTokens = new ArrayList<>();
    /**
     * Playlist ids: the home feed requests every one of them, and a playlist slot n reads entry
     * n-1.
     */
    private ArrayList<String> playlistId = PlaylistId.getPlaylists();
    /**
     * Last visible position that already triggered a page request for each slot. It keeps repeated
     * scroll callbacks at the same bottom position from sending duplicate requests, and is reset
     * when the slot is reloaded from its start.
     */
    private ArrayList<Integer> lastLastitem = new ArrayList<>();
    /**
     * Index of the slot on screen; loader callbacks read it when they run, not when the request
     * was sent.
     */
    private int currentPlaylist = 0;

    private ArrayList<Video> mVideoList;
    private ArrayList<Drawer> mMenu;
    private ApiRequest apiRequest;
    @BindView(R.id.left_drawer)
    ListView mDrawerList;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private Animation mEnterAnimation;
    @BindView(R.id.video_list)
    GridView mGridView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.splash_screen)
    ImageView mSplashImage;
    @BindView(R.id.circle_progress)
    CircleProgressBar circleProgress;
    @BindView(R.id.layoutProgress)
    FrameLayout layoutProgress;
    @BindView(R.id.tvProgress)
    TextView tvProgress;
    /**
     * Set by the ad listener once an interstitial has loaded; when the progress ring ends it
     * decides between showing the ad and going straight to the main view.
     */
    private boolean loadAdsuccess = false;
    /**
     * Set 500 ms after the progress ring finishes; together with loadAdsuccess it gates
     * canContinueAction.
     */
    private boolean animationFinished = false;
    /**
     * Count of failed ad loads; the second failure stops retrying.
     */
    private int reloadAd = 0;

    /**
     * Tokens passed as processbar to choose the loading indicator; the loaders compare them with
     * equals.
     */
    private final static String refresh = "refresh";
    private final static String dialog = "dialog";
    private final static String dialogScroll = "dialogScroll";

    private HomeListAdapter homeListAdapter;
    private TextView mTitleText;
    private InterstitialAd mInterstitialAd;
    private Realm realm;
    private RealmConfiguration realmConfig;
    /**
     * Index into results of the next favorite id to send; it starts at the last index and counts
     * down in steps of 15.
     */
    private int videoLoadFrom;
    /**
     * Every stored favorite id, queried again before each full favorites reload.
     */
    private RealmResults<VideoId> results;
    private ManagerForLoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before initViews, which uses the bound views at once.
        ButterKnife.bind(this);
        initViews();

        // Sets up the Facebook SDK and logs an app activation event.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        // Logs a Base64 SHA digest of each signing certificate of this package; if the package or
        // the algorithm is not found, nothing is logged.
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.dorriria.girlstreamvideos", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    private void initViews() {
        getSupportActionBar().hide();
        // Each per-slot list gets one entry per slot here, so later get and set calls by slot
        // index stay in range. Each slot starts not loaded, pageable and empty, with an empty page
        // token and a scroll marker of 0.
        for (int i = 0; i < Constants.playlistCount; i++) {
            loadeds.add(false);
            loadings.add(true);
            mVideoLists.add(new ArrayList<Video>());
            nextPageTokens.add("");
            lastLastitem.add(0);
        }
        // When the store's schema needs a migration, it is deleted and rebuilt rather than
        // migrated.
        realmConfig = new RealmConfiguration.Builder(this).deleteRealmIfMigrationNeeded().build();
        realm = Realm.getInstance(realmConfig);
        results = realm.where(VideoId.class).findAll();
        // Starts at the last index; with no stored ids it is -1, and getListVideoId then returns
        // an empty string.
        videoLoadFrom = results.size() - 1;
        mVideoList = new ArrayList<>();
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer_home, R.string.drawer_open, R.string.drawer_close);
        mEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_slide_in);
        apiRequest = new ApiRequest(this);
        // Home and the interstitial start loading while the splash is still showing. The progress
        // ring starts 500 ms later. Offline, only the no-internet dialog is shown.
        if (CommonUtils.checkNetwork(this)) {
            loadInterstitialAd();
            loadHomePlaylist(null);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    circleProgress.setRoundEdgeProgress(true);
                    circleProgress.setWidthProgressBarLine(16);
                    circleProgress.setTextSize(16);
                    showProgress();
                }
            }, 500);

        } else {
            showNoInternetDialog();
        }
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        getActionBar().setIcon(R.drawable.ic_drawer_home);
        // Both listeners are attached even offline. The refresh listener uses homeListAdapter,
        // which exists only once setUpView or the first home load has created it.
        onScroll();
        onRefresh();
    }

    /**
     * Runs the ring for 6000 ms and mirrors its progress as a whole percent in tvProgress. On
     * finish the text reads 100% only if the ad is ready, else 99%. After a further 500 ms
     * canContinueAction decides what comes next.
     */
    private void showProgress() {
        circleProgress.setProgressIndeterminateAnimation(6 * 1000);
        circleProgress.setOnProgressViewListener(new OnProgressViewListener() {
            @Override
            public void onFinish() {
                if (loadAdsuccess) {
                    tvProgress.setText("100%");
                } else {
                    tvProgress.setText("99%");
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationFinished = true;
                        canContinueAction();
                    }
                }, 500);
            }

            @Override
            public void onProgressUpdate(float progress) {
                // Progress is truncated, so 42.9 shows as 42%.
                tvProgress.setText((int) progress + "%");
            }

        });
    }

    /**
     * With the ad loaded and the ring done, the ad is shown and the splash is hidden 1500 ms
     * later; the main view is then built by onAdClosed. In every other case the main view is built
     * now.
     */
    private void canContinueAction() {
        if (animationFinished && loadAdsuccess) {
            mInterstitialAd.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.splash_screen).setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    layoutProgress.setVisibility(View.GONE);
                }
            }, 1500);
        } else {
            setPostSplashView();
        }
    }

    private void onScroll() {
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing is requested while the slot is not pageable, and slot 0 never pages.
                if (loadings.get(currentPlaylist)) {
                    if (currentPlaylist != 0) {
                        // Example: first visible 10 with 8 visible and 18 in total gives lastItem
                        // 18, equal to the total, so a request goes out and 18 is stored. Later
                        // callbacks at 18 send nothing until the list grows or the slot is reset.
                        int lastItem = firstVisibleItem + visibleItemCount;
                        if (lastItem == totalItemCount) {
                            // An empty grid reports lastItem 0 equal to total 0; this check keeps
                            // that from counting as reaching the end.
                            if (visibleItemCount > 0) {
                                if (lastLastitem.get(currentPlaylist) != lastItem) {
                                    lastLastitem.set(currentPlaylist, lastItem);
                                    RequestParams params = new RequestParams();
                                    // Favorites page through the next 15 stored ids under the
                                    // full-screen dialog; playlists send the saved page token and
                                    // keep the grid visible.
                                    if (currentPlaylist == 4) {
                                        params.put("id", getListVideoId(videoLoadFrom));
                                        loadFavoriteList(params, dialog);
                                    } else {
                                        params.put("pageToken", nextPageTokens.get(currentPlaylist));
                                        params.put("playlistId", playlistId.get(currentPlaylist - 1));
                                        loadPlaylist(params, dialogScroll);
                                    }
                                }
                            }

                        }
                    }
                }
            }
        });
    }

    private void onRefresh() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the current slot from its start. Paging is re-enabled, the scroll
                // marker reset and the list emptied before the grid is notified, so the grid shows
                // empty until the load returns.
                loadings.set(currentPlaylist, true);
                lastLastitem.set(currentPlaylist, 0);
                mVideoLists.get(currentPlaylist).clear();
                homeListAdapter.notifyDataSetChanged();
                RequestParams params = new RequestParams();
                if (currentPlaylist == 0) {
                    loadHomePlaylist(refresh);
                } else if (currentPlaylist == 4) {
                    // Favorites are read from the store again, so ids added since the last load
                    // are included and reading restarts at the last index.
                    results = realm.where(VideoId.class).findAll();
                    videoLoadFrom = results.size() - 1;
                    params.put("id", getListVideoId(videoLoadFrom));
                    loadFavoriteList(params, refresh);
                } else {
                    // No page token is sent, so the playlist restarts at its first page.
                    params.put("playlistId", playlistId.get(currentPlaylist - 1));
                    loadPlaylist(params, refresh);
                }

            }
        });
    }

    /**
     * Builds the main view and opens the drawer. It is reached from canContinueAction, from
     * onAdClosed and after the second failed ad load.
     */
    protected void setPostSplashView() {
        setUpView();
        mDrawerLayout.openDrawer(mDrawerList);
    }

    protected void setUpView() {

        getDataFromFirebase();
        // When an ad is loaded, canContinueAction has already scheduled hiding the splash, so it
        // is hidden here only otherwise.
        if (!loadAdsuccess) {
            findViewById(R.id.splash_screen).setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            layoutProgress.setVisibility(View.GONE);
        }
        // The adapter wraps the current slot's list itself, so appends made by any loader show
        // once the adapter is notified.
        homeListAdapter = new HomeListAdapter(this, R.layout.grid_item, mVideoLists.get(currentPlaylist));
        mGridView.setAdapter(homeListAdapter);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View v = getLayoutInflater().inflate(R.layout.actionbar_title, null);
        mTitleText = v.findViewById(R.id.textview_title);
        mTitleText.setText("Home");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(v);
        getSupportActionBar().show();
        mMenu = Drawer.getListDrawer();
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerList.setAdapter(new DrawerListAdapter(this, R.layout.item_drawer, mMenu));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Clicks count only while the drawer is open.
                if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                    setMenuClick(position);
                }

            }

        });
    }

    /**
     * Maps drawer positions to actions: 0 home, 1 playlist slot 1, 2 favorites in slot 4, 3 the
     * page link, 4 the app link from resources, 5 the information screen. Any other position only
     * closes the drawer.
     */
    private void setMenuClick(int position) {
        String option = mMenu.get(position).tvDrawer;
        mDrawerLayout.closeDrawer(mDrawerList);
        // Positions 5 to 7 keep the current title; the others show the tapped item's text.
        if (position != 5 && position != 6 && position != 7) {
            mTitleText.setText(option);
        }
        switch (position) {
            case 0:
                currentPlaylist = 0;
                updatePlaylist();
                break;
            case 1:
                currentPlaylist = 1;
                updatePlaylist();
                break;
            case 2:
                currentPlaylist = 4;
                // Favorites bypass updatePlaylist and load each time they are chosen. While the
                // kReload preference is true (its default when absent) they reload fully;
                // otherwise the next 15 ids from videoLoadFrom are fetched and appended.
                homeListAdapter = new HomeListAdapter(this, R.layout.grid_item, mVideoLists.get(currentPlaylist));
                mGridView.setAdapter(homeListAdapter);
                if (CommonUtils.getSharedPreferences(this).getBoolean(Constants.kReload, true)) {
                    refreshFavorite();
                    // The flag is cleared after the reload starts, so the next visit only pages
                    // onward.
                    CommonUtils.getSharedPreferences(this).edit().putBoolean(Constants.kReload, false).commit();
                } else {
                    RequestParams params = new RequestParams();
                    params.put("id", getListVideoId(videoLoadFrom));
                    loadFavoriteList(params, dialog);
                }
                break;
            case 3:
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                facebookIntent.setData(Uri.parse(getFacebookPageURL(this)));
                startActivity(facebookIntent);
                break;
            case 4:
                Intent review = new Intent(Intent.ACTION_VIEW);
                review.setData(Uri.parse(getResources().getString(R.string.app_link)));
                startActivity(review);
                break;
            case 5:
                startActivity(new Intent(this, InformationActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back on favorites, a set kReload flag triggers a full reload and is then cleared; the
        // flag reads as true when absent.
        if (currentPlaylist == 4) {
            if (CommonUtils.getSharedPreferences(this).getBoolean(Constants.kReload, true)) {
                refreshFavorite();
                CommonUtils.getSharedPreferences(this).edit().putBoolean(Constants.kReload, false).commit();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in initViews; results must not be read after this.
        realm.close();
    }

    /**
     * Applies the same reset as a pull-to-refresh to the current slot, then queries the stored ids
     * again and requests the last 15 under the full-screen dialog. It acts on currentPlaylist, and
     * both callers set or check slot 4 first.
     */
    private void refreshFavorite() {
        loadings.set(currentPlaylist, true);
        lastLastitem.set(currentPlaylist, 0);
        mVideoLists.get(currentPlaylist).clear();
        homeListAdapter.notifyDataSetChanged();
        results = realm.where(VideoId.class).findAll();
        videoLoadFrom = results.size() - 1;
        RequestParams params = new RequestParams();
        params.put("id", getListVideoId(videoLoadFrom));
        loadFavoriteList(params, dialog);
    }

    /**
     * Switches the grid to the current slot's list at once, showing whatever it already holds. A
     * first load starts under the dialog only if the slot was never loaded; later pages come from
     * scrolling.
     */
    private void updatePlaylist() {
        homeListAdapter = new HomeListAdapter(this, R.layout.grid_item, mVideoLists.get(currentPlaylist));
        mGridView.setAdapter(homeListAdapter);
        if (!loadeds.get(currentPlaylist)) {
            if (currentPlaylist == 0) {
                loadHomePlaylist(dialog);
            } else {
                RequestParams params = new RequestParams();
                params.put("playlistId", playlistId.get(currentPlaylist - 1));
                loadPlaylist(params, dialog);
            }
        }
    }

    /**
     * Fires one request per playlist id. Every success is appended to slot 0, whichever slot is on
     * screen by then. The UI finishes when the callbacks for all ids have arrived, in whatever
     * order they come.
     */
    private void loadHomePlaylist(final String processbar) {
        // Every caller reaches this with slot 0 current, so this marks the home slot as loaded.
        loadeds.set(currentPlaylist, true);
        if (processbar != null) {
            if (processbar.equals(dialog)) {
                mLoadingDialog = ManagerForLoadingDialog.show(this, "", "");
                mGridView.setVisibility(View.GONE);
            } else if (processbar.equals(refresh)) {
                mRefreshLayout.setRefreshing(true);
            }
        }
        // A one-element array gives the callbacks a shared mutable counter. With 3 ids the UI
        // finishes on the third callback, whether or not each request succeeded.
        final int[] completed = {0};
        for (int i = 0; i < playlistId.size(); i++) {
            RequestParams params = new RequestParams();
            params.put("playlistId", playlistId.get(i));
            apiRequest.loadHomePlaylist(params, new ApiRequest.RequestCompleteListener() {
                @Override
                public void onComplete(boolean success, String message, Object data) {
                    if (success) {
                        mVideoLists.get(0).addAll((ArrayList<Video>) data);
                    }
                    if (++completed[0] == playlistId.size()) {
                        // A null processbar marks the silent splash-time load, when setUpView may
                        // not have made an adapter yet, so a new adapter is built here instead of
                        // notifying one.
                        if (processbar == null) {
                            homeListAdapter = new HomeListAdapter(MainActivity.this, R.layout.grid_item, mVideoLists.get(currentPlaylist));
                            mGridView.setAdapter(homeListAdapter);
                        } else {
                            homeListAdapter.notifyDataSetChanged();
                            if (processbar.equals(dialog)) {
                                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                                mGridView.setVisibility(View.VISIBLE);
                            } else if (processbar.equals(refresh)) {
                                mRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                }
            });
        }
    }

    private void loadPlaylist(RequestParams params, final String processbar) {
        loadeds.set(currentPlaylist, true);
        if (processbar != null) {
            // dialogScroll shows the dialog but keeps the grid visible, which preserves the scroll
            // position; dialog hides the grid until the load ends.
            if (processbar.equals(dialogScroll)) {
                mLoadingDialog = ManagerForLoadingDialog.show(this, "", "");
            } else if (processbar.equals(dialog)) {
                mLoadingDialog = ManagerForLoadingDialog.show(this, "", "");
                mGridView.setVisibility(View.GONE);
            } else if (processbar.equals(refresh)) {
                mRefreshLayout.setRefreshing(true);
            }
        }
        apiRequest.loadPlaylist(params, new ApiRequest.RequestCompleteListener() {
            @Override
            public void onComplete(boolean success, String message, Object data) {
                if (success) {
                    ListVideo listVideo = (ListVideo) data;
                    // A missing next page token ends paging for the slot; otherwise the token is
                    // saved for the next scroll request. Both apply to the slot current when the
                    // reply arrives.
                    if (listVideo.nextPageToken == null) {
                        loadings.set(currentPlaylist, false);
                    } else {
                        nextPageTokens.set(currentPlaylist, listVideo.nextPageToken);
                    }
                    mVideoLists.get(currentPlaylist).addAll(listVideo.videos);
                    // Only the null path builds a new adapter; the other paths rely on the
                    // existing adapter already wrapping the slot's list.
                    if (processbar == null) {
                        homeListAdapter = new HomeListAdapter(MainActivity.this, R.layout.grid_item, mVideoLists.get(currentPlaylist));
                        mGridView.setAdapter(homeListAdapter);
                    } else {
                        homeListAdapter.notifyDataSetChanged();
                    }
                }
                // The indicator is also taken down on failure, so a failed request does not leave
                // the dialog or the refresh spinner up.
                if (processbar != null) {
                    if (processbar.equals(dialogScroll)) {
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    } else if (processbar.equals(dialog)) {
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        mGridView.setVisibility(View.VISIBLE);
                    } else if (processbar.equals(refresh)) {
                        mRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    private void loadFavoriteList(RequestParams params, final String processbar) {
        loadeds.set(currentPlaylist, true);
        if (processbar != null) {
            if (processbar.equals(dialog)) {
                mLoadingDialog = ManagerForLoadingDialog.show(this, "", "");
                mGridView.setVisibility(View.GONE);
            } else if (processbar.equals(refresh)) {
                mRefreshLayout.setRefreshing(true);
            }
        }
        apiRequest.loadListFavorite(params, new ApiRequest.RequestCompleteListener() {
            @Override
            public void onComplete(boolean success, String message, Object data) {
                if (success) {
                    // The window moves down by 15 only on success, matching the batch
                    // getListVideoId built; from 20 the next batch starts at 5. It can drop below
                    // zero, after which later batches are empty strings.
                    videoLoadFrom = videoLoadFrom - 15;
                    ArrayList<Video> videos = (ArrayList<Video>) data;
                    // An empty reply ends favorites paging for the slot.
                    if (videos.size() == 0) {
                        loadings.set(currentPlaylist, false);
                    } else {
                        mVideoLists.get(currentPlaylist).addAll(videos);
                        homeListAdapter.notifyDataSetChanged();
                    }
                }
                // The dialog is dismissed whatever processbar was, which also covers the dialog
                // opened by a scroll request.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (processbar != null) {
                    if (processbar.equals(dialog)) {
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        mGridView.setVisibility(View.VISIBLE);
                    } else if (processbar.equals(refresh)) {
                        mRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    /**
     * Builds a string of up to 15 stored ids, walking down from videoLoadFrom to index 0. With 20
     * stored ids (videoLoadFrom 19) it takes indices 19 to 5. Each id is followed by a comma, so
     * the string ends with one, and below 0 the loop does not run and the result is empty.
     */
    private String getListVideoId(int from) {
        String listId = "";
        for (int i = videoLoadFrom; i > videoLoadFrom - 15 && i >= 0; i--) {
            listId += results.get(i).realmGet$videoId() + ",";
        }
        return listId;
    }

    /**
     * Returns the web address when the package com.facebook.katana is not installed. Otherwise it
     * returns an fb: scheme link whose form depends on whether the installed version code reaches
     * a fixed threshold.
     */
    private String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String pageUrl = FACEBOOK_URL;
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                pageUrl = "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else {
                // older versions of fb app
                pageUrl = "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pageUrl;
    }

    /**
     * Grid adapter over one slot's video list held by reference, so the activity's appends show
     * after notifyDataSetChanged. Cells reuse a view holder kept in the view's tag.
     */
    public class HomeListAdapter extends BaseAdapter {
        private Activity context;
        private int layout;
        private ArrayList<Video> videos;

        public HomeListAdapter(Activity context, int layout,
                               ArrayList<Video> videos) {
            this.context = context;
            this.layout = layout;
            this.videos = videos;
        }

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Video getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            viewHolder holder;
            if (convertView == null) {
                convertView = context.getLayoutInflater().inflate(this.layout,
                        null);
                holder = new viewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            final Video video = videos.get(position);
            holder.list_item_title.setText(video.snippet.title);
            // Any exception while setting up the thumbnail load is printed, and the cell keeps its
            // title.
            try {
                Picasso.with(holder.list_item_preview.getContext())
                        .load(
                                video.snippet.thumbnails.defaultImage.url)
                        .resize(video.snippet.thumbnails.defaultImage.width, video.snippet.thumbnails.defaultImage.height)
                        .centerInside()
                        .into(holder.list_item_preview);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The listener is set again on every bind because a reused cell may now show a
            // different video.
            holder.convertView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,
                                    PlayerActivity.class);
                            // When id is null, the video id is taken from snippet.resourceId
                            // instead.
                            if (video.id != null) {
                                intent.putExtra(Constants.kVideoId, video.id);
                            } else {
                                intent.putExtra(Constants.kVideoId,
                                        video.snippet.resourceId.videoId);
                            }
                            intent.putExtra(Constants.kVideoTitle,
                                    video.snippet.title);
                            startActivity(intent);
                            overrideTransition();
                        }
                    });
            return convertView;
        }

        /**
         * Caches the cell's views so that reused cells skip the id lookups.
         */
        class viewHolder {
            View convertView;
            TextView list_item_title;
            ImageView list_item_preview;

            public viewHolder(View convertView) {
                this.convertView = convertView;
                list_item_title = convertView
                        .findViewById(R.id.list_item_title);
                list_item_preview = convertView
                        .findViewById(R.id.list_item_preview);
            }
        }
    }

    /**
     * Creates the interstitial and requests it during the splash. A successful load sets
     * loadAdsuccess. The first failure retries once and the second goes straight to
     * setPostSplashView, and closing the shown ad also leads there.
     */
    private void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loadAdsuccess = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                reloadAd++;
                if (reloadAd < 2) {
                    requestNewInterstitial();
                } else {
                    setPostSplashView();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                setPostSplashView();
            }
        });
    }

    private void requestNewInterstitial() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; otherwise the activity finishes and applies
        // overrideTransition.
        if (mDrawerLayout != null && mDrawerList != null && mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            finish();
            overrideTransition();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes to the toggle so its indicator follows the new
        // configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens or closes the drawer
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                mDrawerLayout.closeDrawer(mDrawerList);
            } else {
                mDrawerLayout.openDrawer(mDrawerList);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drawer menu adapter: each row shows the item's image resource and text, and rows reuse views
     * through the holder in the tag.
     */
    public class DrawerListAdapter extends BaseAdapter {
        private Activity context;
        private int layout;
        private ArrayList<Drawer> drawers;

        public DrawerListAdapter(Activity context, int layout, ArrayList<Drawer> drawers) {
            this.context = context;
            this.layout = layout;
            this.drawers = drawers;
        }

        @Override
        public int getCount() {
            return drawers.size();
        }

        @Override
        public Drawer getItem(int position) {
            return drawers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            viewHolder holder;
            if (convertView == null) {
                convertView = context.getLayoutInflater().inflate(this.layout,
                        null);
                holder = new viewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            Drawer drawer = drawers.get(position);
            holder.imgDrawer.setImageResource(drawer.imgDrawer);
            holder.tvDrawer.setText(drawer.tvDrawer);
            return convertView;
        }

        class viewHolder {
            View convertView;
            ImageView imgDrawer;
            TextView tvDrawer;

            public viewHolder(View convertView) {
                this.convertView = convertView;
                imgDrawer = convertView.findViewById(R.id.imgDrawer);
                tvDrawer = convertView.findViewById(R.id.tvDrawer);
            }
        }
    }

    /**
     * Resets the stored kAds count to 0, then reads the database root once. A present interstitial
     * option is saved under kAdInterstitialShow, and a present popup node opens showDialogNewApp.
     * A read failure is only logged.
     */
    private void getDataFromFirebase() {
        CommonUtils.getSharedPreferences(this).edit().putInt(Constants.kAds, 0).commit();
        FirebaseAnalytics.getInstance(this);
        FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChild(Constants.child_option_interstitial)) {
                    int option_interstitial = dataSnapshot.child(Constants.child_option_interstitial).getValue(Integer.class);
                    CommonUtils.getSharedPreferences(MainActivity.this).edit().putInt(Constants.kAdInterstitialShow, option_interstitial).commit();
                }
                if (dataSnapshot.hasChild(Constants.popUp)) {
                    showDialogNewApp(dataSnapshot);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("adOption", "Failed to read value.", databaseError.toException());
            }
        });
    }

    /**
     * Shows a popup at most once per distinct popup content. The content's toString is compared
     * with the stored copy, and a change stores the new copy and sets displayed. The dialog is
     * filled only when both is_show and displayed are true, and displayed is cleared at once, so
     * later reads of the same content show nothing.
     */
    private void showDialogNewApp(final DataSnapshot dataSnapshot) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_new_app);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        // Two thirds of the screen width: 1080 px gives 720.
        dialog.getWindow().setLayout(2 * width / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        SharedPreferences preferences = CommonUtils.getSharedPreferences(this);
        String stringOfAds = preferences.getString(Constants.stringAds, "");
        final NewAds ads = dataSnapshot.child(Constants.popUp).getValue(NewAds.class);
        if (!stringOfAds.equals(ads.toString())) {
            preferences.edit().putString(Constants.stringAds, ads.toString()).commit();
            preferences.edit().putBoolean(Constants.displayed, true).commit();
        }
        boolean is_show = preferences.getBoolean(Constants.displayed, false);
        if (ads.is_show && is_show) {
            preferences.edit().putBoolean(Constants.displayed, false).commit();
            ((TextView) dialog.findViewById(R.id.tvAdsDescription)).setText(ads.description);
            // Density is truncated: 2.625 becomes 2, so the image is resized to 640 by 320 with 24
            // px corners on the top edge.
            int density = (int) Resources.getSystem().getDisplayMetrics().density;
            Picasso.with(this)
                    .load(ads.thumbnail)
                    .resize(320 * density, 160 * density)
                    .transform(new RoundedCornersTransformation(12 * density, 0, RoundedCornersTransformation.CornerType.TOP))
                    .into(dialog.findViewById(R.id.imgAdsThumbnail), new Callback() {
                        @Override
                        public void onSuccess() {
                            // The dialog appears only after the thumbnail has loaded; if the load
                            // fails, nothing is shown.
                            dialog.show();
                        }

                        @Override
                        public void onError() {

                        }
                    });
            dialog.findViewById(R.id.btnAdsCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.btnAdsAccept).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A link that no app can open is logged, and the dialog still closes.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.link)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
        }
    }

}
