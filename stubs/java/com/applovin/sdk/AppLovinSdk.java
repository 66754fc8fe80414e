// Stand-in for the AppLovin MAX SDK's entry point: the real SDK needs its ad service, which can't
// be reached from here. Initialization always succeeds and is reported on the main thread.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        /**
         * Takes no argument here, while the SDK passes an AppLovinSdkConfiguration.
         */
        void onSdkInitialized();
    }

    private static AppLovinSdk instance;
    private String mediationProvider;

    /**
     * context is ignored here.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onSdkInitialized);
    }
}
