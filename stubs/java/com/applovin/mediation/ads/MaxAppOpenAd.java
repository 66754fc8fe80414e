// Stand-in for the AppLovin MAX SDK (see AppLovinSdk and FullscreenAd).
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxAppOpenAd extends FullscreenAd {
    /**
     * adUnitId and context are ignored here, unlike the SDK.
     */
    public MaxAppOpenAd(String adUnitId, Context context) {
    }
}
