/*
 * Input method service that shows a ComMateView as its keyboard view and acts as the lifecycle,
 * view-model-store and saved-state owner for the view tree of its window. The lifecycle comes from
 * the dispatcher in MateService. The saved-state registry is restored in onCreate, before any
 * input view is created. The store is cleared in onDestroy.
 */
package com.lantavel.mate.theme

import android.view.View

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

import com.lantavel.mate.theme.ateui.screen.ComMateView

class IMEMateService : MateService(), ViewModelStoreOwner, SavedStateRegistryOwner {
    private val store = ViewModelStore()
    /**
     * The controller is bound to this service as its owner and only works once performRestore has
     * run in onCreate.
     */
    private val savedStateRegistryController = SavedStateRegistryController.create(this)

    override fun onCreateInputView(): View {
        val mView: View = ComMateView(this)
        // If the IME window or its decor view is null, no owners are set and the view is still
        // returned.
        window?.window?.decorView?.apply {
            setViewTreeLifecycleOwner(this@IMEMateService)
            setViewTreeViewModelStoreOwner(this@IMEMateService)
            setViewTreeSavedStateRegistryOwner(this@IMEMateService)
        }
        return mView
    }

    override fun onCreate() {
        super.onCreate()

        // Passing null restores nothing, so the registry always starts empty for each new service
        // instance.
        savedStateRegistryController.performRestore(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The service owns the store, so its view models end with it.
        store.clear()
    }

    override val viewModelStore = store

    /**
     * Views in the window see the lifecycle events that MateService forwards to the dispatcher.
     */
    override val lifecycle get() = dispatcher.lifecycle

    override val savedStateRegistry get() = savedStateRegistryController.savedStateRegistry
}
