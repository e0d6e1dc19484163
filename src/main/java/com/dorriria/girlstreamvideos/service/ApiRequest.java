/*
 * Sends GET requests to the YouTube Data API and reports each outcome through a
 * RequestCompleteListener. Each load method first checks the network, adds the API key, part and
 * field filter to the caller's params, then sends the request; the response handler parses the
 * body with the model parsers and calls onComplete with a success flag, a message for the user and
 * the parsed data. The methods differ in endpoint, page size and result type: loadHomePlaylist and
 * loadListFavorite deliver a list of Video, while loadPlaylist delivers a ListVideo that also
 * carries the next-page token. A null listener is ignored.
 */
package com.dorriria.girlstreamvideos.service;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dorriria.girlstreamvideos.R;
import com.dorriria.girlstreamvideos.common.CommonUtils;
import com.dorriria.girlstreamvideos.model.ListVideo;
import com.dorriria.girlstreamvideos.model.Video;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class ApiRequest extends AsyncHttpClient {
    /**
     * Each method appends its endpoint name, so "playlistItems" gives
     * .../youtube/v3/playlistItems.
     */
    public static String BASE_URL = "https://www.googleapis.com/youtube/v3/";

    public Context context;

    public ApiRequest(Context context) {
        this.context = context;
    }

    /**
     * The caller's params object is changed: key, part, maxResults and fields are put into it,
     * replacing earlier values, so reusing it carries these values into later calls.
     */
    public void loadHomePlaylist(RequestParams params, final RequestCompleteListener completeListener) {
        if (CommonUtils.checkNetwork(context)) {
            String url = BASE_URL + "playlistItems";
            params.put("key", context.getResources().getString(R.string.api_key));
            params.put("part", "snippet");
            // The response's nextPageToken is requested but not handed on, so the home list gets
            // only one page of at most 50 items.
            params.put("maxResults", "50");
            // The field filter trims the response to the token and each item's title, default
            // thumbnail and resourceId, which are the fields the Snippet and Thumbnails parsers
            // read.
            params.put("fields", "nextPageToken,items(snippet(title,thumbnails(default),resourceId))");
            get(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (completeListener != null) {
                        completeListener.onComplete(false, "Have a problem from server", null);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // A body without "items" throws and goes to the catch. With this field
                        // set, items have no top-level id, so each Video's id stays null and the
                        // id is found in snippet.resourceId.videoId.
                        ArrayList listData = Video.getListVideoFromJson(new JSONObject(responseString).getString("items"));
                        if (completeListener != null) {
                            completeListener.onComplete(true, "", listData);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (completeListener != null) {
                            completeListener.onComplete(false, "Have an issue with server now, please try again later", null);
                        }
                    }
                }
            });
        } else {
            // When offline, the listener is called before this method returns, while the other
            // outcomes arrive later from the HTTP callback.
            if (completeListener != null) {
                completeListener.onComplete(false, "No network connection, please try again later", null);
            }
        }
    }

    /**
     * Same request as loadHomePlaylist with 30 items per page; the whole body becomes a ListVideo,
     * whose nextPageToken the caller can send as the API's pageToken to get the next page.
     */
    public void loadPlaylist(RequestParams params, final RequestCompleteListener completeListener) {
        if (CommonUtils.checkNetwork(context)) {
            String url = BASE_URL + "playlistItems";
            params.put("key", context.getResources().getString(R.string.api_key));
            params.put("part", "snippet");
            params.put("maxResults", "30");
            params.put("fields", "nextPageToken,items(snippet(title,thumbnails(default),resourceId))");
            get(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (completeListener != null) {
                        completeListener.onComplete(false, "Have a problem from server", null);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // ListVideo's parser catches its own errors and returns null, so invalid
                        // JSON here reaches the listener as success with null data.
                        ListVideo listData = ListVideo.getListVideoFromJson(responseString);
                        if (completeListener != null) {
                            completeListener.onComplete(true, "", listData);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (completeListener != null) {
                            completeListener.onComplete(false, "Have an issue with server now, please try again later", null);
                        }
                    }
                }
            });
        } else {
            if (completeListener != null) {
                completeListener.onComplete(false, "No network connection, please try again later", null);
            }
        }
    }

    /**
     * Looks up videos on the videos endpoint; this method adds no id parameter, so the caller's
     * params must supply the ids.
     */
    public void loadListFavorite(RequestParams params, final RequestCompleteListener completeListener) {
        if (CommonUtils.checkNetwork(context)) {
            String url = BASE_URL + "videos";
            params.put("key", context.getResources().getString(R.string.api_key));
            params.put("part", "snippet");
            // No maxResults is set, and the filter asks for each video's top-level id, so Video.id
            // is filled here and snippet.resourceId stays null.
            params.put("fields", "items(id,snippet(title,thumbnails(default)))");
            get(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (completeListener != null) {
                        completeListener.onComplete(false, "Have a problem from server", null);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        ArrayList listVideo = Video.getListVideoFromJson(new JSONObject(responseString).getString("items"));
                        if (completeListener != null) {
                            completeListener.onComplete(true, "", listVideo);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (completeListener != null) {
                            completeListener.onComplete(false, "Have an issue with server now, please try again later", null);
                        }
                    }
                }
            });
        } else {
            if (completeListener != null) {
                completeListener.onComplete(false, "No Network connection, please check again", null);
            }
        }
    }

    /**
     * On failure, data is null and message holds user-facing text; on success, message is empty
     * and data is a list of Video or a ListVideo, depending on the method.
     */
    public interface RequestCompleteListener {
        void onComplete(boolean isOk, String message, Object data);
    }
}
