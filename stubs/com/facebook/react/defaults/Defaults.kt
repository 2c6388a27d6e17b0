// Stand-in for React Native's defaults: its runtime is native and can't run here. New architecture
// settings are held plainly; the delegate loads the main component as ReactActivityDelegate does.
package com.facebook.react.defaults

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.common.ReleaseLevel

object DefaultNewArchitectureEntryPoint {
  var releaseLevel = ReleaseLevel.STABLE
  val fabricEnabled = true
}

/**
 * Ignores fabricEnabled, which React Native's delegate uses to turn Fabric on.
 */
open class DefaultReactActivityDelegate(activity: ReactActivity, mainComponentName: String, fabricEnabled: Boolean) :
  ReactActivityDelegate(activity, mainComponentName)
