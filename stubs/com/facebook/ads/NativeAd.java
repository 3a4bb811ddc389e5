/* Stand-in for the Facebook Audience Network SDK (an ad service): only named, never created. */
package com.facebook.ads;

public class NativeAd implements Ad {
}
