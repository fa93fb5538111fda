/*
 * Empty class with no members; FlutterViewManager's constructor takes it as a parameter.
 */
package com.alrivik.feature.flutter;

public final class ManagerMarker { }
