/* Stand-in for the Facebook Audience Network SDK (an ad service): the called members only. */
package com.facebook.ads;

public class AdError {
}
