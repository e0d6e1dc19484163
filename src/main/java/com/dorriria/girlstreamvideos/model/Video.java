/*
 * Turns video JSON into Video objects: getVideoFromJson reads one object's id and snippet, and
 * getListVideoFromJson walks a JSON array and keeps each element that parses.
 */
package com.dorriria.girlstreamvideos.model;

import com.dorriria.girlstreamvideos.model.video.Snippet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video {
    public String id;
    public Snippet snippet;

    public static Video getVideoFromJson(String jsonString) {
        Video temp = new Video();
        try {
            JSONObject tempObject = new JSONObject(jsonString);
            if (tempObject.has("id")) {
                temp.id = tempObject.getString("id");
            }
            if (tempObject.has("snippet")) {
                temp.snippet = Snippet.getSnippetFromJson(tempObject.getString("snippet"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only invalid JSON for the object itself yields null; a bad snippet just leaves
            // snippet null, because Snippet catches its own errors.
            temp = null;
        }
        return temp;
    }

    /**
     * Returns a raw ArrayList whose elements are Video, so callers cast.
     */
    public static ArrayList getListVideoFromJson(String jsonString) {
        ArrayList<Video> temp = new ArrayList<Video>();
        try {
            JSONArray tempArray = new JSONArray(jsonString);
            for (int i = 0; i < tempArray.length(); i++) {
                Video video = Video.getVideoFromJson(tempArray.getString(i));
                // Elements that fail to parse are skipped, so the result can be shorter than the
                // array.
                if (video != null) {
                    temp.add(video);
                }
            }
        } catch (JSONException e) {
            // Invalid array text yields an empty list, never null.
            e.printStackTrace();
        }
        return temp;
    }
}
