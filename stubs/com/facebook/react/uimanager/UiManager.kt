// Stand-in for React Native's view types: its renderer is native and can't run here. The app
// names them only in ReactPackage.createViewManagers, which returns none.
package com.facebook.react.uimanager

interface ReactShadowNode<T>

/**
 * Lacks React Native's abstract members, such as getName.
 */
abstract class ViewManager<T, C>
