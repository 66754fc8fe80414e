/*
 * Abstract input method service that gives subclasses a Lifecycle by sending its own callbacks to
 * a ServiceLifecycleDispatcher. Create and destroy call the dispatcher before super, while bind
 * input calls it after super. Subclasses read the lifecycle through dispatcher.
 */
package com.lantavel.mate.theme

import android.content.Intent
import android.inputmethodservice.InputMethodService

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ServiceLifecycleDispatcher

abstract class MateService : InputMethodService(), LifecycleOwner {
    protected val dispatcher = ServiceLifecycleDispatcher(this)

    override fun onCreate() {
        dispatcher.onServicePreSuperOnCreate()
        super.onCreate()
    }

    override fun onBindInput() {
        super.onBindInput()
        dispatcher.onServicePreSuperOnBind()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        dispatcher.onServicePreSuperOnDestroy()
        super.onDestroy()
    }
}
