/*
 * Exposes to JavaScript a native module that toggles an exam-active flag, enters and leaves
 * Android lock task mode, reports multi-window state and raises the music and alarm streams to
 * their maximum volume. The flag and the last-built module live in the companion object, so
 * activity code outside the React bridge can read the flag and send events through sendEvent. Lock
 * task calls run on the UI thread and resolve false instead of rejecting when the platform call
 * throws.
 */
package com.jalnotec.exambro

import android.content.Context
import android.media.AudioManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.modules.core.DeviceEventManagerModule

class ExambroSecurityModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val NAME = "ExambroSecurityModule"
        /**
         * Assigned in init, so it always points at the most recently constructed module; volatile
         * so another thread reads the latest one.
         */
        @Volatile
        var instance: ExambroSecurityModule? = null
        /**
         * Written by JavaScript calls and by the UI-thread lock task blocks, so volatile keeps
         * reads from other threads current.
         */
        @Volatile
        var isExamActive = false

        /**
         * Returns quietly if the audio service is missing, and swallows any exception, so callers
         * never see a failure from this method.
         */
        fun enforceMaxVolume(context: Context) {
            try {
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                    ?: return
                // Flag 0 on these calls asks for no volume panel or feedback sound.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0)
                audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_UNMUTE, 0)

                // Each stream has its own maximum, so the music and alarm maximums are queried
                // separately.
                val mediaMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mediaMax, 0)

                val alarmMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarmMax, 0)
            } catch (e: Exception) { }
        }
    }

    override fun getName(): String = NAME

    init {
        instance = this
    }

    @ReactMethod
    fun setMaxVolume(promise: Promise) {
        try {
            enforceMaxVolume(reactApplicationContext)
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("ERR_AUDIO", e.message)
        }
    }

    @ReactMethod
    fun setExamActive(active: Boolean, promise: Promise) {
        try {
            // The flag is stored for both values, but only activation also raises the volume.
            isExamActive = active
            if (active) {
                enforceMaxVolume(reactApplicationContext)
            }
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("ERR_EXAM_ACTIVE", e.message)
        }
    }

    @ReactMethod
    fun startLockTaskMode(promise: Promise) {
        // The promise settles inside the posted block, so the JavaScript call completes only after
        // the main thread runs it.
        UiThreadUtil.runOnUiThread {
            try {
                val activity = reactApplicationContext.currentActivity
                if (activity != null) {
                    activity.startLockTask()
                    isExamActive = true
                    enforceMaxVolume(activity)
                    promise.resolve(true)
                } else {
                    promise.reject("ERR_NO_ACTIVITY", "Activity is null")
                }
            } catch (e: Exception) {
                // If starting lock task throws, the exam is still marked active and the call
                // resolves false, so the volume guards stay on without the lock.
                isExamActive = true
                promise.resolve(false)
            }
        }
    }

    @ReactMethod
    fun stopLockTaskMode(promise: Promise) {
        UiThreadUtil.runOnUiThread {
            try {
                val activity = reactApplicationContext.currentActivity
                if (activity != null) {
                    activity.stopLockTask()
                }
                // The flag is cleared even when there is no current activity to unlock.
                isExamActive = false
                promise.resolve(true)
            } catch (e: Exception) {
                isExamActive = false
                promise.resolve(false)
            }
        }
    }

    @ReactMethod
    fun isInMultiWindow(promise: Promise) {
        try {
            // With no current activity this reports false rather than rejecting.
            val activity = reactApplicationContext.currentActivity
            if (activity != null) {
                promise.resolve(activity.isInMultiWindowMode)
            } else {
                promise.resolve(false)
            }
        } catch (e: Exception) {
            promise.resolve(false)
        }
    }

    /**
     * Emits through the device event emitter; errors, such as no JavaScript context being
     * available, are dropped.
     */
    fun sendEvent(eventName: String, params: Any?) {
        try {
            reactApplicationContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(eventName, params)
        } catch (e: Exception) {
            // ignore
        }
    }

    @ReactMethod
    fun addListener(eventName: String) {
        // required for NativeEventEmitter
    }

    @ReactMethod
    fun removeListeners(count: Int) {
        // required for NativeEventEmitter
    }
}
