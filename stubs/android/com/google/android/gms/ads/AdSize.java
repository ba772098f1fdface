// Stand-in for Google Mobile Ads' AdSize (heights in dp; -2 = auto height).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(50);
    public static final AdSize LARGE_BANNER = new AdSize(100);
    public static final AdSize SMART_BANNER = new AdSize(-2);
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
