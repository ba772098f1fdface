// Stand-in for Google Mobile Ads' AdView: an empty box of the banner's height that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        int h = size.getHeight() > 0 ? size.getHeight() : AdSize.BANNER.getHeight();
        setMinimumHeight(Math.round(h * getResources().getDisplayMetrics().density));
    }

    /**
     * Empty, where the SDK's AdView requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
