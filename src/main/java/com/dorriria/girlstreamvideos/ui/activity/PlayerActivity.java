/*
 * Plays one video, whose id and title come in as intent extras, in a JavaScript-enabled WebView
 * and toggles that id in the local Realm table of favorites. After every toggle the button label
 * is worked out again from a fresh Realm query, and the shared reload flag is set for the main
 * screen. The Realm opened in onCreate is used by the click handler and closed in onDestroy.
 */
package com.dorriria.girlstreamvideos.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dorriria.girlstreamvideos.R;
import com.dorriria.girlstreamvideos.common.CommonUtils;
import com.dorriria.girlstreamvideos.common.Constants;
import com.dorriria.girlstreamvideos.model.VideoId;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

/**
 * Plays one video from YouTube's embed page and adds it to or removes it from favorites.
 */
public class PlayerActivity extends BaseActivity {
    private static String EMBED_URL = "https://www.youtube.com/embed/";

    private String mVideoId;
    private Button mFavoriteButton;
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        mVideoId = getIntent().getStringExtra(Constants.kVideoId);
        ((TextView) findViewById(R.id.tvVideoTitle)).setText(getIntent().getStringExtra(Constants.kVideoTitle));
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The id is appended to EMBED_URL, and ?autoplay=1 makes playback start as soon as the
        // page loads.
        webView.loadUrl(EMBED_URL + mVideoId + "?autoplay=1");

        // deleteRealmIfMigrationNeeded: on a schema change the stored favorites are wiped, so the
        // open does not fail.
        realm = Realm.getInstance(new RealmConfiguration.Builder(this).deleteRealmIfMigrationNeeded().build());
        mFavoriteButton = (Button) findViewById(R.id.btnFavorite);
        // Runs only after both mFavoriteButton and realm are set, because it needs both.
        updateFavoriteButton();
        mFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click queries the store again, so the toggle follows what is stored and not
                // what the label says.
                RealmResults<VideoId> stored = findStored();
                realm.beginTransaction();
                // An empty result means the video is not yet a favorite, so it is inserted;
                // otherwise every row with this id is deleted, duplicates included.
                if (stored.isEmpty()) {
                    realm.copyToRealm(new VideoId(mVideoId));
                } else {
                    stored.deleteAllFromRealm();
                }
                realm.commitTransaction();
                // Favorites on the main screen rebuild when it is shown again.
                CommonUtils.getSharedPreferences(PlayerActivity.this).edit().putBoolean(Constants.kReload, true).commit();
                updateFavoriteButton();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate; findStored can't be used after this.
        realm.close();
    }

    private RealmResults<VideoId> findStored() {
        // Matches the videoId field by exact string equality.
        return realm.where(VideoId.class).equalTo("videoId", mVideoId).findAll();
    }

    private void updateFavoriteButton() {
        mFavoriteButton.setText(findStored().isEmpty() ? R.string.add_favorite : R.string.remove_favorite);
    }
}
