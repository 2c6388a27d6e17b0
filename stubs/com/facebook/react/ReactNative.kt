// Stand-in for React Native's host classes: its runtime (JS engine, renderer, native libraries)
// can't run here. It keeps the joining the app relies on: the activity that loads the main
// component starts the application's ReactHost, which creates its packages' native modules.
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

interface ReactApplication {
  val reactHost: ReactHost
}

interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>

  fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>>
}

/** Makes one React context, on the first start, and hands it each package's native modules. */
class ReactHost(private val context: Context, private val packages: List<ReactPackage>) {
  var currentReactContext: ReactApplicationContext? = null
    private set

  fun start(activity: Activity) {
    val reactContext = currentReactContext ?: ReactApplicationContext(context).also { created ->
      currentReactContext = created
      packages.forEach { it.createNativeModules(created) }
    }
    reactContext.currentActivity = activity
  }
}

open class ReactActivityDelegate(private val activity: Activity, val mainComponentName: String?) {
  /** Loads the main component, which starts the application's ReactHost for this activity. */
  open fun onCreate(savedInstanceState: Bundle?) {
    (activity.application as ReactApplication).reactHost.start(activity)
  }
}

/** Stands for the list that autolinking generates from node_modules: nothing is autolinked here. */
class PackageList(application: Application) {
  /**
   * Always empty, whereas React Native's generated PackageList holds at least MainReactPackage.
   */
  val packages: MutableList<ReactPackage>
    get() = ArrayList()
}

/** React Native loads its native libraries here; the stand-in has none to load. */
object ReactNativeApplicationEntryPoint {
  fun loadReactNative(context: Context) {}
}
