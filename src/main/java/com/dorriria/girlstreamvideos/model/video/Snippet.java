/*
 * Parses a snippet JSON object into title, thumbnails and resourceId, passing each nested object
 * as text to its own parser.
 */
package com.dorriria.girlstreamvideos.model.video;

import org.json.JSONObject;

public class Snippet {
    public String title;
    public Thumbnails thumbnails;
    public ResourceId resourceId;

    public static Snippet getSnippetFromJson(String jsonString) {
        Snippet temp = new Snippet();
        try {
            JSONObject tempObject = new JSONObject(jsonString);
            if (tempObject.has("title")) {
                temp.title = tempObject.getString("title");
            }
            if (tempObject.has("thumbnails")) {
                temp.thumbnails = Thumbnails.getThumbnailsFromJson(tempObject.getString("thumbnails"));
            }
            // Nested parsers catch their own errors and return null, so a bad thumbnails or
            // resourceId leaves only that field null and the title survives.
            if(tempObject.has("resourceId")){
                temp.resourceId = ResourceId.getResourceIdFromJson(tempObject.getString("resourceId"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only invalid JSON in the snippet itself nulls the whole snippet.
            temp = null;
        }
        return temp;
    }
}
