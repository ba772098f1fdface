// Stand-in for Facebook Audience Network's AdError (reported only when a test makes loads fail).
package com.facebook.ads;

public class AdError {
}
