/*
 * Final class with no members, so nothing can be called or inherited.
 */
package com.alrivik.feature.flutter;

public final class FlutterEmptyHolderA {

}
