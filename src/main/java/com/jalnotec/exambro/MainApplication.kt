/*
 * Builds the React host with the autolinked packages plus the exam security package. On creation
 * it sets the New Architecture release level, loads React Native, and then passes lifecycle events
 * to Expo's dispatcher. Configuration changes are forwarded to that dispatcher as well.
 */
package com.jalnotec.exambro

import android.app.Application
import android.content.res.Configuration
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory

class MainApplication : Application(), ReactApplication {

  /**
   * Built lazily on first access, so the package list is assembled once per application instance.
   */
  override val reactHost: ReactHost by lazy {
    ExpoReactHostFactory.getDefaultReactHost(
      applicationContext,
      PackageList(this).packages.apply {
        // Packages that cannot be autolinked yet can be added manually here
        add(ExambroSecurityPackage())
      },
    )
  }

  override fun onCreate() {
    super.onCreate()
    // The catch falls back to the stable level when the build's release level doesn't parse.
    DefaultNewArchitectureEntryPoint.releaseLevel = try {
      // Upper-casing lets a build value in any case match the upper-case enum constant names.
      ReleaseLevel.valueOf(BuildConfig.REACT_NATIVE_RELEASE_LEVEL.uppercase())
    } catch (e: IllegalArgumentException) {
      ReleaseLevel.STABLE
    }
    // The release level is set first so that loading React Native sees it.
    ReactNativeApplicationEntryPoint.loadReactNative(this)
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
