// Stand-in for the AdMob class of this name, as the code names it: an ad service, not rebuilt here.
// The interstitial's listener. The stand-in calls only a(int), when a request fails to load.
package com.google.android.gms.ads;

public abstract class b_2 {
    public void c() {
    }

    public void a(int errorCode) {
    }

    public void d() {
    }

    public void b() {
    }

    public void a() {
    }
}
