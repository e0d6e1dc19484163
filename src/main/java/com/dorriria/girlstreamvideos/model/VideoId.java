/*
 * Realm-stored record holding one video id; the realmGet$ and realmSet$ accessors read and write
 * the same public field, and the empty constructor lets Realm create instances.
 */
package com.dorriria.girlstreamvideos.model;

import io.realm.RealmObject;
import io.realm.VideoIdRealmProxyInterface;

public class VideoId extends RealmObject implements VideoIdRealmProxyInterface {
    public String videoId;

    public VideoId() {
    }

    public VideoId(final String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String realmGet$videoId() {
        return videoId;
    }

    @Override
    public void realmSet$videoId(String videoId) {
        this.videoId = videoId;
    }
}
