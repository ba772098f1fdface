// Stand-in for Facebook Audience Network's InterstitialAdListener.
package com.facebook.ads;

public interface InterstitialAdListener {
    void onError(Ad ad, AdError error);

    void a(Ad ad); // loaded

    void b(Ad ad); // clicked

    void c(Ad ad); // impression

    void d(Ad ad); // displayed

    void e(Ad ad); // dismissed
}
