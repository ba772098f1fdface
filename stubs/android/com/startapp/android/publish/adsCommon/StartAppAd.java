// Stand-in for StartApp's StartAppAd: loads and shows nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public enum AdMode { AUTOMATIC, FULLPAGE }

    public StartAppAd(Context context) {
    }

    public void loadAd(AdMode mode) {
    }

    public boolean showAd() {
        return true;
    }
}
