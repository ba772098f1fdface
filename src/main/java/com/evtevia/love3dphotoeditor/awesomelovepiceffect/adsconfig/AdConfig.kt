/*
 * Fetches the partner-ads config into AdManager and shows interstitial and banner ads of several
 * networks for one context. initialize() enqueues a Retrofit call whose callback parses the body
 * with Gson and sets both AdManager.adsConfig and AdManager.fullScreenAd. The two interstitial
 * wrappers pass each listener event on to the caller's listener. When an ad fails, or on the
 * events noted below, they also advance the companion counter count through 1..6. That counter is
 * one value shared by every AdConfig instance, not one per context.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.adsconfig

import android.content.Context
import android.view.ViewGroup
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api.ApiService
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api.RetrofitClient
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.AdsConfig
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.AdManager
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.gson.Gson
import com.startapp.android.publish.adsCommon.StartAppAd
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads the partner-ads config and shows the ads of the networks for one context.
 */
class AdConfig(private val context: Context) {

    /** Fetches the partner-ads config into AdManager; a failure leaves AdManager as it was. */
    fun initialize() {
        // The `!!` throws a NullPointerException here, before any request is sent, if
        // RetrofitClient holds no instance yet.
        RetrofitClient.retrofit!!.create(ApiService::class.java).getAds(context.packageName)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    try {
                        // A non-2xx answer has a null body, so the `!!` throws and the catch below
                        // leaves AdManager untouched. Gson returns null for an empty body, and the
                        // `?: return` then also keeps the old config.
                        val config = Gson().fromJson(response.body()!!.string(), AdsConfig::class.java) ?: return
                        AdManager.adsConfig = config
                        // A null or empty fullScreenBanners list gives null here, and
                        // FullScreenAdActivity then closes at once.
                        AdManager.fullScreenAd = config.fullScreenBanners?.firstOrNull()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    t.printStackTrace()
                }
            })
    }

    fun showFacebookAd(listener: InterstitialAdListener, showOnLoad: Boolean) {
        val interstitial = com.facebook.ads.InterstitialAd(context, "placement")
        interstitial.setAdListener(object : InterstitialAdListener {
            override fun onError(ad: Ad?, error: AdError?) {
                // next() runs before forwarding, so the caller's listener already sees the
                // advanced counter.
                next()
                listener.onError(ad, error)
            }
            // The caller hears of the load first; the ad is shown only when showOnLoad is true.
            override fun a(ad: Ad?) {
                listener.a(ad)
                if (showOnLoad) interstitial.show()
            }
            override fun b(ad: Ad?) = listener.b(ad)
            override fun c(ad: Ad?) = listener.c(ad)
            override fun d(ad: Ad?) = listener.d(ad)
            // The counter advances on e as it does on onError; the other callbacks only forward.
            override fun e(ad: Ad?) {
                next()
                listener.e(ad)
            }
        })
        interstitial.loadAd()
    }

    /**
     * Same pattern for AdMob: a closed ad or a failed load advances the counter before forwarding,
     * and a loaded ad is forwarded and then shown when showOnLoad is true.
     */
    fun showAdMobAd(listener: AdListener, showOnLoad: Boolean) {
        val interstitial = InterstitialAd(context)
        interstitial.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                listener.onAdLoaded()
                if (showOnLoad) interstitial.show()
            }
            override fun onAdClosed() {
                next()
                listener.onAdClosed()
            }
            override fun onAdFailedToLoad(errorCode: Int) {
                next()
                listener.onAdFailedToLoad(errorCode)
            }
        })
        interstitial.loadAd(AdRequest.Builder().build())
    }

    fun showStartAppAd(mode: StartAppAd.AdMode) {
        val ad = StartAppAd(context)
        ad.loadAd(mode)
        ad.showAd()
    }

    /**
     * Emptying the container first means repeated calls leave exactly one banner in it.
     */
    fun showBanner(container: ViewGroup, size: AdSize = AdSize.SMART_BANNER) {
        val adView = AdView(context)
        adView.setAdSize(size)
        container.removeAllViews()
        container.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    companion object {
        /** The one ad counter (1..6) that picks the ad network. */
        var count = 1

        /**
         * Each call builds a new AdConfig; every one of them still moves the same shared count.
         */
        fun adLoader(context: Context) = AdConfig(context)

        /** A closed ad, or one that failed to load, moves the rotation on: 1..6, then 1 again. */
        private fun next() {
            // Wraps 6 back to 1 (6 % 6 + 1 = 1), and 3 becomes 4. A value outside the range comes
            // back into it, e.g. 0 becomes 1.
            count = count % 6 + 1
        }
    }
}
