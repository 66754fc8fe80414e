/*
 * Application class that stores itself and its context in static fields, then sets up the rest of
 * the app. It starts the AppLovin MAX SDK and, once that is ready, loads the main app-open ad. It
 * hands the app to AdOpenManager to watch foreground changes and activities. It plants a Timber
 * tree that sends warnings and errors to Crashlytics, and it logs an analytics event.
 */
package com.lantavel.mate.theme

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.support.multidex.MultiDex
import android.util.Log

import com.applovin.sdk.AppLovinSdk
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lantavel.mate.theme.ad.AdConstants.ID1
import com.lantavel.mate.theme.ad.AdConstants.OPEN_MAIN
import com.lantavel.mate.theme.ad.AdOpenManager
import com.lantavel.mate.theme.ad.MaxAdUtil

import timber.log.Timber

class MateApp:Application() {
    private var firebaseAnalytics: FirebaseAnalytics? = null
    companion object{
        /**
         * Both fields are set in onCreate, so reading them any earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mateApp: MateApp
        lateinit var appContext: Context
    }
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext so the extra dex files load before onCreate.
        MultiDex.install(this)
    }
    override fun onCreate() {
        super.onCreate()
        mateApp = this
        // appContext must be set before initMax, because the SDK init callback reads it.
        appContext = applicationContext
        initMax()
        AdOpenManager.instance.init(this)
        //log
        Timber.plant(ReleaseTree())
        //firebase
        if (null == firebaseAnalytics) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        }
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        // No guard limits this to the first launch, so the "first" event is logged on every
        // process start.
        firebaseAnalytics?.logEvent("first", Bundle())
    }

    private fun initMax()  {
        val sdk=AppLovinSdk.getInstance(this)
        sdk.mediationProvider="max"
        // Runs only after the SDK reports it is initialized; it loads OPEN_MAIN with a null
        // listener, so this code is not told whether the load worked.
        sdk.initializeSdk { MaxAdUtil.getOpenAdLoader(appContext, ID1, OPEN_MAIN).loadAd(null)}
    }

    private class ReleaseTree : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // Only WARN and ERROR reach Crashlytics; every other priority is dropped and the tag
            // is never used.
            if (priority == Log.ERROR || priority == Log.WARN) {
                FirebaseCrashlytics.getInstance().log(message)
                if (t != null) {
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            }
        }
    }
}
