package io.realm;

/**
 * Accessors of model/VideoId, as Realm's annotation processor generates them.
 */
public interface VideoIdRealmProxyInterface {
    /**
     * The field name videoId matches the string PlayerActivity queries on.
     */
    String realmGet$videoId();

    void realmSet$videoId(String videoId);
}
