// Stand-in for the AppLovin MAX SDK (see AppLovinSdk): what its full-screen ads share. An ad
// loads and then is ready; it shows once (displayed, then hidden) and is no longer ready; showing
// an ad that is not ready fails. Every callback comes on the main thread.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd implements MaxAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private boolean ready;

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always succeeds here, never calling onAdLoadFailed as the SDK does when no ad fills.
     */
    public void loadAd() {
        main.post(() -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    /**
     * placement is ignored in this stub.
     */
    public void showAd(String placement) {
        MaxAdListener shown = listener;
        if (!ready) {
            main.post(() -> {
                if (shown != null) shown.onAdDisplayFailed(this, new MaxError() { });
            });
            return;
        }
        ready = false;
        main.post(() -> {
            if (shown == null) return;
            shown.onAdDisplayed(this);
            shown.onAdHidden(this);
        });
    }
}
