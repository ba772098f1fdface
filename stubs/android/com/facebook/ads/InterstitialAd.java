// Stand-in for Facebook's InterstitialAd: shows nothing, reports load/display/dismiss on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener l) {
        listener = l;
    }

    public void loadAd() {
        handler.post(() -> {
            loaded = true;
            if (listener != null) listener.a(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        loaded = false;
        handler.post(() -> { if (listener != null) listener.d(this); });
        handler.post(() -> { if (listener != null) listener.e(this); });
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
