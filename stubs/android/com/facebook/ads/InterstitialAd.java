// Stand-in for Facebook's InterstitialAd: shows nothing, reports load/display/dismiss on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener l) {
        listener = l;
    }

    public void loadAd() {
        handler.post(() -> { if (listener != null) listener.a(this); });
    }

    public boolean show() {
        handler.post(() -> { if (listener != null) listener.d(this); });
        handler.post(() -> { if (listener != null) listener.e(this); });
        return true;
    }
}
