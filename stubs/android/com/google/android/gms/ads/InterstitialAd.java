// Stand-in for Google Mobile Ads' InterstitialAd: shows nothing, reports load/close on the main looper; a test alone
// may make its loads fail.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;
    /** Set by a test's own call alone: loads then fail (no fill), answered after a short wait as a failed request is. */
    public static boolean failToLoad;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public AdListener getAdListener() {
        return listener;
    }

    /**
     * Works with no ad unit ID set; the SDK's loadAd throws without one.
     */
    public void loadAd(AdRequest request) {
        if (failToLoad) {
            handler.postDelayed(() -> { if (listener != null) listener.onAdFailedToLoad(3); }, 100);
            return;
        }
        handler.post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        handler.post(() -> { if (listener != null) listener.onAdClosed(); });
    }
}
