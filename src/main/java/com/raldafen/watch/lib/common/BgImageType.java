/*
 * Background choices, each pairing an int code with a display title; getBgImageType turns a stored
 * code back into a list position.
 */
package com.raldafen.watch.lib.common;

public enum BgImageType {
    S_0(0, "Default"),
    S_1(1, "Metal"),
    S_2(2, "Carbon"),
    S_3(3, "Leather"),
    S_4(4, "Wood");

    private int bgImage;
    private String title;

    BgImageType(int bgImage, String title) {
        this.bgImage = bgImage;
        this.title = title;
    }

    /**
     * Returns the ordinal of the first entry whose code equals image, or 0 when none matches, e.g.
     * 3 → 3 and 9 → 0.
     */
    public static int getBgImageType(int image) {
        int result = 0;
        for (BgImageType imageType : BgImageType.values()) {
            if (imageType.getBgImage() == image) {
                result = imageType.ordinal();
                break;
            }
        }
        return result;
    }

    public int getBgImage() {
        return bgImage;
    }

    public String getTitle() {
        return title;
    }
}
