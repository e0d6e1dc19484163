/*
 * Parses a resourceId JSON object, keeping only its videoId.
 */
package com.dorriria.girlstreamvideos.model.video;

import org.json.JSONObject;

public class ResourceId {
    public String videoId;

    public static ResourceId getResourceIdFromJson(String jsonString) {
        ResourceId temp = new ResourceId();
        try {
            JSONObject tempObject = new JSONObject(jsonString);
            if (tempObject.has("videoId")) {
                temp.videoId = tempObject.getString("videoId");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Invalid JSON returns null, while a missing videoId returns an object whose videoId
            // is null, so callers need to check both.
            temp = null;
        }
        return temp;
    }
}
