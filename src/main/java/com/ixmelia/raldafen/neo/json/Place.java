package com.ixmelia.raldafen.neo.json;

/**
 * A place found by the place search, as its JSON gives it.
 */
public class Place {
    public String woeid;
    public String name;
    public String country;
    public Centroid centroid;

    public static class Centroid {
        public double latitude;
        public double longitude;
    }
}
