package com.raldafen.watch.lib.common;

/**
 * One entry of the vendor's watch list, as served in JSON.
 */
public class Watch {

    private String name;
    private String gpUrl;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getGpUrl() {
        return gpUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
