/*
 * Parses one playlist page response into its next-page token and its list of videos, handing the
 * "items" array to Video's list parser.
 */
package com.dorriria.girlstreamvideos.model;

import java.util.ArrayList;

import org.json.JSONObject;

public class ListVideo {
    public String nextPageToken;
    public ArrayList<Video> videos;

    public static ListVideo getListVideoFromJson(String jsonString) {
        ListVideo temp = new ListVideo();
        try {
            JSONObject tempObject = new JSONObject(jsonString);
            if (tempObject.has("nextPageToken")) {
                temp.nextPageToken = tempObject.getString("nextPageToken");
            }
            if (tempObject.has("items")) {
                temp.videos = Video.getListVideoFromJson(tempObject.getString("items"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Invalid JSON drops any fields already read and returns null instead of a partial
            // object, so callers must check for null.
            temp = null;
        }
        return temp;
    }
}
