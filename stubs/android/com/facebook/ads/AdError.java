// Stand-in for Facebook Audience Network's AdError (never reported).
package com.facebook.ads;

public class AdError {
}
