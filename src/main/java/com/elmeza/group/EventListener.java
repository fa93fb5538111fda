/*
 * Single-method listener interface that receives an event as two strings.
 */
package com.elmeza.group;

public interface EventListener {
    void onEvent(String s, String s2);
}
