/*
 * Exercises the exam lock of ExambroSecurityModule and MainActivity under Robolectric, playing JS
 * by calling module methods with a Promise that records the outcome. Each test builds a fresh
 * MainActivity, whose start makes the host create the module and bind this activity to the shared
 * React context. Volume checks cover the music and alarm streams: a helper turns them down, and
 * assertAtMax tests each one for being unmuted at its maximum. Events sent to JS are read back
 * from the context's jsEvents list.
 */
package com.jalnotec.exambro

import android.app.ActivityManager
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Looper
import android.view.KeyEvent
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** The JS side is played by calling, with a Promise, the module that the host created. */
@RunWith(RobolectricTestRunner::class)
class ExamLockTest {
  private lateinit var activity: MainActivity
  private lateinit var module: ExambroSecurityModule
  private lateinit var reactContext: ReactApplicationContext

  /**
   * Keeps only the last resolved value and the rejection code; the message is dropped, so
   * rejections are checked by code.
   */
  private class Result : Promise {
    var value: Any? = null
    var code: String? = null

    override fun resolve(value: Any?) {
      this.value = value
    }

    override fun reject(code: String, message: String?) {
      this.code = code
    }
  }

  @Before
  fun launch() {
    // The exam flag is static on the module and outlives each test, so it is cleared before the
    // activity is built.
    ExambroSecurityModule.isExamActive = false
    activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    module = ExambroSecurityModule.instance!!
    reactContext = (activity.application as MainApplication).reactHost.currentReactContext!!
  }

  private fun call(method: (Promise) -> Unit): Result =
    Result().also {
      method(it)
      // Robolectric's main looper runs posted work only when idled, so anything the method posted
      // there, as UiThreadUtil.runOnUiThread does, has run before the Result is read.
      shadowOf(Looper.getMainLooper()).idle()
    }

  /** Mutes the music and alarm streams at volume 1, as a user who turned them down would. */
  private fun lowered(context: Context): AudioManager =
    context.getSystemService(AudioManager::class.java)!!.apply {
      for (stream in STREAMS) {
        setStreamVolume(stream, 1, 0)
        adjustStreamVolume(stream, AudioManager.ADJUST_MUTE, 0)
      }
    }

  private fun assertAtMax(audio: AudioManager, atMax: Boolean = true) {
    for (stream in STREAMS) {
      // Example: a stream muted at volume 1 gives false, and one unmuted at getStreamMaxVolume
      // gives true, so atMax = false fails as soon as any one stream sits at its maximum.
      assertEquals(atMax, !audio.isStreamMute(stream) && audio.getStreamVolume(stream) == audio.getStreamMaxVolume(stream))
    }
  }

  private fun lockTaskState() = activity.getSystemService(ActivityManager::class.java)!!.lockTaskModeState

  /**
   * Calls onKeyDown directly with a new down event; the returned Boolean is true when the activity
   * consumed the key.
   */
  private fun key(keyCode: Int) = activity.onKeyDown(keyCode, KeyEvent(KeyEvent.ACTION_DOWN, keyCode))

  @Test
  fun setMaxVolumeUnmutesAndRaisesMusicAndAlarm() {
    val audio = lowered(reactContext)
    assertEquals(true, call(module::setMaxVolume).value)
    assertAtMax(audio)
  }

  @Test
  fun setExamActiveSetsTheFlagAndRaisesTheVolumeOnlyWhenTurnedOn() {
    val audio = lowered(reactContext)
    assertEquals(true, call { module.setExamActive(true, it) }.value)
    assertTrue(ExambroSecurityModule.isExamActive)
    assertAtMax(audio)

    // Lowers the streams again, and audio from the first call still reads them; turning the exam
    // off must leave them lowered.
    lowered(reactContext)
    assertEquals(true, call { module.setExamActive(false, it) }.value)
    assertFalse(ExambroSecurityModule.isExamActive)
    assertAtMax(audio, atMax = false)
  }

  @Test
  fun startLockTaskModeLocksTheActivityAndStartsTheExam() {
    val audio = lowered(activity)
    assertEquals(true, call(module::startLockTaskMode).value)
    assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, lockTaskState())
    assertTrue(ExambroSecurityModule.isExamActive)
    assertAtMax(audio)
  }

  @Test
  fun stopLockTaskModeUnlocksAndEndsTheExam() {
    call(module::startLockTaskMode)
    assertEquals(true, call(module::stopLockTaskMode).value)
    assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, lockTaskState())
    assertFalse(ExambroSecurityModule.isExamActive)
  }

  @Test
  fun isInMultiWindowReportsTheActivitysMode() {
    shadowOf(activity).setInMultiWindowMode(true)
    assertEquals(true, call(module::isInMultiWindow).value)
  }

  @Test
  fun withNoActivityLockTaskRejectsAndMultiWindowIsFalse() {
    // Clears the activity on the shared context, so module calls find none.
    reactContext.currentActivity = null
    assertEquals("ERR_NO_ACTIVITY", call(module::startLockTaskMode).code)
    assertFalse(ExambroSecurityModule.isExamActive)
    assertEquals(false, call(module::isInMultiWindow).value)
    // Set by hand because the start was rejected: stopping must still resolve true and clear the
    // flag.
    ExambroSecurityModule.isExamActive = true
    assertEquals(true, call(module::stopLockTaskMode).value)
    assertFalse(ExambroSecurityModule.isExamActive)
  }

  @Test
  fun enteringMultiWindowTellsJsAndRaisesTheVolumeButLeavingSendsNothing() {
    val audio = lowered(activity)
    activity.onMultiWindowModeChanged(true, activity.resources.configuration)
    assertEquals(listOf("onMultiWindowDetected" to true), reactContext.jsEvents)
    assertAtMax(audio)

    activity.onMultiWindowModeChanged(false, activity.resources.configuration)
    assertEquals(1, reactContext.jsEvents.size)
  }

  @Test
  fun duringAnExamVolumeDownAndMuteAreConsumedAndTheVolumeRestored() {
    ExambroSecurityModule.isExamActive = true
    for (keyCode in listOf(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_MUTE)) {
      val audio = lowered(activity)
      assertTrue(key(keyCode))
      assertAtMax(audio)
    }
  }

  @Test
  fun volumeUpDuringAnExamAndVolumeDownOutsideOneGetTheDefaultHandling() {
    val audio = lowered(activity)
    ExambroSecurityModule.isExamActive = true
    assertFalse(key(KeyEvent.KEYCODE_VOLUME_UP))
    ExambroSecurityModule.isExamActive = false
    assertFalse(key(KeyEvent.KEYCODE_VOLUME_DOWN))
    assertAtMax(audio, atMax = false)
  }

  @Test
  fun regainingFocusDuringAnExamRestoresTheVolume() {
    ExambroSecurityModule.isExamActive = true
    val audio = lowered(activity)
    activity.onWindowFocusChanged(true)
    assertAtMax(audio)
  }

  @Test
  fun backAboveRGetsTheDefaultHandling() {
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
  }

  @Test
  fun backOnROrBelowMovesTheTaskBack() {
    val sdk = Build.VERSION.SDK_INT
    // SDK_INT is a static final field that ReflectionHelpers rewrites so code reading it sees R;
    // the finally block restores it for later tests in the same JVM.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    try {
      activity.onBackPressed()
      assertFalse(activity.isFinishing)
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }
  }

  private companion object {
    /**
     * Only these two streams are lowered and checked.
     */
    val STREAMS = listOf(AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM)
  }
}
