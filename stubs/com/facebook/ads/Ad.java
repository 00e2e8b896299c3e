// Stand-in for the Facebook Audience Network SDK class of this name: an ad service, not rebuilt here.
package com.facebook.ads;

/**
 * Declares nothing here; the SDK's Ad declares loadAd and destroy.
 */
public interface Ad {
}
