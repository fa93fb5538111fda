/*
 * Empty final class with no members, usable only as a type.
 */
package com.alrivik.feature.player.clouddrvie.stylefilter;

public final class StyleFilterMarker {
}
