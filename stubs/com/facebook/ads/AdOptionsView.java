// Stand-in for the Facebook Audience Network SDK class of this name: an ad service, not rebuilt here.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    /**
     * Ignores ad and layout and draws nothing; the SDK's shows the AdChoices icon.
     */
    public AdOptionsView(Context context, NativeBannerAd ad, NativeAdLayout layout) {
        super(context);
    }
}
