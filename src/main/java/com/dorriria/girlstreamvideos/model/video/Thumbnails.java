/*
 * Parses a thumbnails JSON object, keeping only the "default" size as an ImageVideo and ignoring
 * the other sizes.
 */
package com.dorriria.girlstreamvideos.model.video;

import org.json.JSONObject;

public class Thumbnails {
    public ImageVideo defaultImage;

    public static Thumbnails getThumbnailsFromJson(String jsonString) {
        Thumbnails temp = new Thumbnails();
        try {
            JSONObject tempObject = new JSONObject(jsonString);
            if (tempObject.has("default")) {
                temp.defaultImage = ImageVideo.getImageVideoFromJson(tempObject.getString("default"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Invalid JSON returns null; a missing "default" key leaves defaultImage null.
            temp = null;
        }
        return temp;
    }
}
