/*
 * Process-wide singleton that shows an app-open ad when the app comes back to the foreground. init
 * registers it as a ProcessLifecycleOwner observer and as activity lifecycle callbacks. Those
 * callbacks keep the live activities in creation order, and onStart uses the newest one to check
 * that one of the app's own screens is in front. If a cached ad is ready it is shown, and a reload
 * starts when it closes. Otherwise a load starts, and isLoading keeps only one load running at a
 * time.
 */
package com.lantavel.mate.theme.ad

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.lantavel.mate.theme.ad.base.AdLoadListener
import com.lantavel.mate.theme.ad.base.AdShowListener
import com.lantavel.mate.theme.ateui.MainMateActivity
import com.lantavel.mate.theme.ateui.MoreMateActivity
import com.lantavel.mate.theme.ateui.SetMateThemeActivity
import com.lantavel.mate.theme.ateui.SplashMateActivity

import java.util.concurrent.atomic.AtomicBoolean

class AdOpenManager : Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    private lateinit var mApplication: Application
    private var mLoader: MaxOpenLoader? = null
    private val mActList = mutableListOf<Activity>()
    /**
     * Set to true when a load starts and back to false only by AdListener, so it stays true if
     * neither load callback arrives.
     */
    private val isLoading= AtomicBoolean(false)
    companion object {
        val instance: AdOpenManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdOpenManager() }
        // onStart clears the flag as it reads it, so one set skips exactly one foreground event.
        var not_shown_ad_next_time = false //为true时跳过下一次前台的开屏广告
    }

    /**
     * Must run before the first onStart, because mApplication is lateinit and is read when a
     * loader is built; MateApp calls it from onCreate.
     */
    fun init(app: Application){
        mApplication = app
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        mApplication.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Removes only the process observer; the activity callbacks stay registered and keep updating
     * mActList.
     */
    fun destroyed(){
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    // 应用回到前台且当前为本应用页面时：广告已就绪则展示，否则加载
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        if(not_shown_ad_next_time){
            not_shown_ad_next_time = false
            return
        }
        // False when no activity is alive or when the newest one is not one of the four app
        // screens, and then nothing is shown or loaded.
        if (getCurAct()?.let { isAppActivity(it) } == true) {
            if (MaxAdUtil.canShowByOpen(AdConstants.OPEN_MAIN)) {
                MaxAdUtil.getOpenAdShower(AdConstants.OPEN_MAIN).showAd(object : AdShowListener {
                    override fun onAdClicked() {
                    }

                    override fun onAdRewarded() {
                    }

                    override fun onAdClosed() {
                        // mLoader is set only in the else branch below, so if this manager has
                        // never started a load, closing the ad starts no reload.
                        mLoader?.loadAd(AdListener())
                    }

                    override fun onAdShown() {
                    }

                    override fun onAdShowFailed() {
                    }

                })
            } else if(!isLoading.get()){
                isLoading.set(true)
                // The loader is built once and reused for every later load.
                mLoader = mLoader ?: kotlin.run { MaxAdUtil.getOpenAdLoader(mApplication, AdConstants.ID1,AdConstants.OPEN_MAIN) }
                mLoader?.loadAd(AdListener())
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mActList.add(activity)
    }
    override fun onActivityDestroyed(activity: Activity) {
        mActList.remove(activity)
    }
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    private fun getCurAct(): Activity? {
        if(mActList.isEmpty()){
            return null
        }
        // The last entry is the most recently created activity that is still alive, which is not
        // always the one in front.
        return mActList[mActList.size -1]
    }
    private fun isAppActivity(activity: Activity): Boolean{
        return activity is MainMateActivity || activity is MoreMateActivity || activity is SetMateThemeActivity|| activity is SplashMateActivity
    }

    /**
     * Declared inner so it can reset the outer manager's isLoading on either result.
     */
    inner class AdListener: AdLoadListener{
        override fun onAdLoaded() {
            isLoading.set(false)
        }

        override fun onAdLoadFailed() {
            isLoading.set(false)
        }
    }
}
