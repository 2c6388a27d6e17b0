// Stand-in for React Native's bridge: its runtime is native and can't run here. Calls from JS are
// made by calling the module's methods with a Promise; what the app emits to JS is kept in
// ReactApplicationContext.jsEvents for the caller that plays JS.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter

interface NativeModule {
  fun getName(): String
}

interface Promise {
  fun resolve(value: Any?)

  fun reject(code: String, message: String?)
}

annotation class ReactMethod

abstract class ReactContextBaseJavaModule(protected val reactApplicationContext: ReactApplicationContext) :
  NativeModule

class ReactApplicationContext(base: Context) : ContextWrapper(base) {
  var currentActivity: Activity? = null

  /** Events emitted to JS, in order, as (name, data). */
  val jsEvents = mutableListOf<Pair<String, Any?>>()

  /**
   * Any class but RCTDeviceEventEmitter fails the cast, while React Native returns a proxy for any
   * JS module.
   */
  fun <T> getJSModule(jsModuleInterface: Class<T>): T =
    jsModuleInterface.cast(RCTDeviceEventEmitter { name, data -> jsEvents.add(name to data) })
}

object UiThreadUtil {
  fun runOnUiThread(runnable: Runnable) {
    Handler(Looper.getMainLooper()).post(runnable)
  }
}
