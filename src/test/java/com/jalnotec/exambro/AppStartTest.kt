/*
 * Launches the app the way the launcher would, under Robolectric, and checks the path from the
 * launch intent through MainActivity's setup to a React host whose context has created the
 * security module and holds that activity as its current one.
 */
package com.jalnotec.exambro

import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

  @Test
  fun launcherStartsMainActivityWhichLoadsTheSecurityModule() {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    assertEquals(ReleaseLevel.STABLE, DefaultNewArchitectureEntryPoint.releaseLevel)
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    assertEquals(MainActivity::class.java.name, launch.component!!.className)

    // setup() runs onCreate, where the delegate starts the host; the host creates its packages'
    // modules only on that first start, which is how the module's instance exists below.
    val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()

    assertEquals(R.style.AppTheme, activity.themeResId)
    assertEquals("AppTheme", activity.resources.getResourceEntryName(R.style.AppTheme))
    val module = ExambroSecurityModule.instance!!
    assertEquals("ExambroSecurityModule", module.getName())
    assertSame(activity, app.reactHost.currentReactContext!!.currentActivity)
  }
}
