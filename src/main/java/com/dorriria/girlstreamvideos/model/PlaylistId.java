/*
 * Builds a new list of playlist ids on each call; it holds a single id.
 */
package com.dorriria.girlstreamvideos.model;

import java.util.ArrayList;

public class PlaylistId {
    public static ArrayList<String> getPlaylists() {
        ArrayList<String> temp = new ArrayList<String>();
        temp.add("PLmcAEMBzihoWZN5VY4V5s_ussTL8yCMm4");
        return temp;
    }
}
