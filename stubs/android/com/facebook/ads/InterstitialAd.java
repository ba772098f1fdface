// Stand-in for Facebook's InterstitialAd: shows nothing, reports load/display/dismiss on the main looper; a test
// alone may make its loads fail.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    /** Set by a test's own call alone: loads then fail, answered after a short wait as a failed request is. */
    public static boolean failToLoad;

    /**
     * placementId is ignored here; Audience Network requests ads for it.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener l) {
        listener = l;
    }

    public void loadAd() {
        if (failToLoad) handler.postDelayed(() -> { if (listener != null) listener.onError(this, new AdError()); }, 100);
        else handler.post(() -> { if (listener != null) listener.a(this); });
    }

    public boolean show() {
        handler.post(() -> { if (listener != null) listener.d(this); });
        handler.post(() -> { if (listener != null) listener.e(this); });
        return true;
    }
}
