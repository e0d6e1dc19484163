/*
 * Holds one ad entry's display flag, text, link and thumbnail; toString joins the three strings
 * with no separators.
 */
package com.dorriria.girlstreamvideos.model;

public class NewAds {
    public boolean is_show;
    public String description;
    public String link;
    public String thumbnail;

    @Override
    public String toString() {
        return description + thumbnail + link;
    }
}
