// Stand-in for React Native's DeviceEventManagerModule: its runtime is native and can't run here.
// ReactApplicationContext.getJSModule hands out the emitter.
package com.facebook.react.modules.core

class DeviceEventManagerModule {
  /**
   * Unlike React Native's, this is not a JavaScriptModule.
   */
  fun interface RCTDeviceEventEmitter {
    fun emit(eventName: String, data: Any?)
  }
}
