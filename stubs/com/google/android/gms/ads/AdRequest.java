// Stand-in for the AdMob SDK class of this name: an ad service, not rebuilt here.
// The ad request, made by its Builder.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
