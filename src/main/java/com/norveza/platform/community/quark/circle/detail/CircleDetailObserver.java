/*
 * Declares no members, so it acts only as a type.
 */
package com.norveza.platform.community.quark.circle.detail;

public interface CircleDetailObserver {
}
