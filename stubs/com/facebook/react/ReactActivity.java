// Stand-in for React Native's ReactActivity: React Native's runtime is native and can't run here.
// It keeps what the app relies on: onCreate makes the delegate and hands it the start, and back
// press goes to invokeDefaultOnBackPressed(). Keys and focus keep the Activity's defaults.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {

  protected abstract String getMainComponentName();

  protected abstract ReactActivityDelegate createReactActivityDelegate();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    createReactActivityDelegate().onCreate(savedInstanceState);
  }

  @Override
  public void onBackPressed() {
    // Skips React Native's step of first offering the press to the delegate and JS.
    invokeDefaultOnBackPressed();
  }

  public void invokeDefaultOnBackPressed() {
    super.onBackPressed();
  }
}
