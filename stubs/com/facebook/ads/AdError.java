// Stand-in for the Facebook Audience Network SDK class of this name: an ad service, not rebuilt here.
// No ad ever fills, so this is the error every interstitial request reports.
package com.facebook.ads;

/**
 * Carries no code or message, unlike the SDK's AdError.
 */
public class AdError {
}
