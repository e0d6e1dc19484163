/*
 * Parses one thumbnail JSON object into its url, width and height.
 */
package com.dorriria.girlstreamvideos.model.video;

import org.json.JSONObject;

public class ImageVideo {
    public String url;
    public int width;
    public int height;

    public static ImageVideo getImageVideoFromJson(String jsonString) {
        ImageVideo temp = new ImageVideo();
        try {
            JSONObject tempObject = new JSONObject(jsonString);
            if (tempObject.has("url")) {
                temp.url = tempObject.getString("url");
            }
            // A missing width or height stays 0 and a missing url stays null, so 0 means "not
            // given".
            if (tempObject.has("width")) {
                temp.width = tempObject.getInt("width");
            }
            if (tempObject.has("height")) {
                temp.height = tempObject.getInt("height");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Invalid JSON, or a width or height that getInt cannot read as a number, nulls the
            // whole result.
            temp = null;
        }
        return temp;
    }
}
