// Stand-in for React Native's ReleaseLevel: its runtime is native and can't run here.
package com.facebook.react.common

enum class ReleaseLevel {
  /**
   * React Native also has EXPERIMENTAL and CANARY.
   */
  STABLE,
}
