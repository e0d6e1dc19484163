package com.dorriria.girlstreamvideos.model;

import com.dorriria.girlstreamvideos.R;

import java.util.ArrayList;

/**
 * One navigation drawer row: an icon drawable resource id and its label.
 */
public class Drawer {
    public int imgDrawer;
    public String tvDrawer;

    public Drawer(final int imgDrawer, final String tvDrawer) {
        this.imgDrawer = imgDrawer;
        this.tvDrawer = tvDrawer;
    }

    /**
     * Builds a new list on each call, so callers may modify it freely. MainActivity's drawer
     * picks its action by list position, so reordering rows changes which action runs.
     */
    public static ArrayList<Drawer> getListDrawer() {
        ArrayList<Drawer> temp = new ArrayList<Drawer>();
        temp.add(new Drawer(R.drawable.icon_home, "Home"));
        temp.add(new Drawer(R.drawable.ic_launcher, "Hot Girl Live"));
        temp.add(new Drawer(R.drawable.icon_favorite, "Favorited"));
        temp.add(new Drawer(R.drawable.icon_fanpage, "Fanpage"));
        temp.add(new Drawer(R.drawable.icon_rate, "Rate Us"));
        temp.add(new Drawer(R.drawable.icon_about, "About"));
        return temp;
    }
}
