// Stand-in for the AdMob class of this name, as the code names it: an ad service, not rebuilt here.
// The interstitial. A request never fills: a() answers false and no callback is made.
package com.google.android.gms.ads;

import android.content.Context;

public class i_2 {
    public i_2(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(d_2 request) {
    }

    public void a(b_2 listener) {
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
