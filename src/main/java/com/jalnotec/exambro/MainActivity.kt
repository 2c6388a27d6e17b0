package com.jalnotec.exambro

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    setTheme(R.style.AppTheme);
    // Passes null instead of the saved state, so the activity always starts without restoring it.
    super.onCreate(null)
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "main"

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flags [fabricEnabled]
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      ReactActivityDelegateWrapper(
          this,
          BuildConfig.IS_NEW_ARCHITECTURE_ENABLED,
          object : DefaultReactActivityDelegate(
              this,
              mainComponentName,
              DefaultNewArchitectureEntryPoint.fabricEnabled
          ){})

  override fun invokeDefaultOnBackPressed() {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
      // we don't have an exact way to check the root activity in the stack maintained by the react native host,
      // so 'onBackPressed' is better not to use here since it might close the app unexpectedly.
      if (!moveTaskToBack(false)) {
        // that means the back root activity may be another native activity behind, transit to it then.
        super.invokeDefaultOnBackPressed();
      }
      return;
    }

    // For above Android R, just use default implementation as before.
    super.invokeDefaultOnBackPressed();
  }

  /**
   * Entering multi-window mode is reported to JS and raises the volume, whether or not an exam is
   * active.
   */
  override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
    super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
    if (isInMultiWindowMode) {
      // Notify JS
      ExambroSecurityModule.instance?.sendEvent("onMultiWindowDetected", true)
      // Force Volume Max
      ExambroSecurityModule.enforceMaxVolume(this)
    }
  }

  /**
   * During an exam, volume-down and mute are consumed and the volume is restored to maximum.
   * Volume-up and all other keys fall through to the default handling.
   */
  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    if (ExambroSecurityModule.isExamActive) {
      when (keyCode) {
        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_MUTE -> {
          ExambroSecurityModule.enforceMaxVolume(this)
          return true
        }
      }
    }
    return super.onKeyDown(keyCode, event)
  }

  /**
   * Regaining focus reapplies maximum volume during an exam, since the volume may have been
   * lowered while focus was elsewhere.
   */
  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    if (hasFocus && ExambroSecurityModule.isExamActive) {
      ExambroSecurityModule.enforceMaxVolume(this)
    }
  }
}
