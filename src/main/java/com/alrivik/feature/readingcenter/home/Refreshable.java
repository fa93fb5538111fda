/*
 * Single-method contract through which callers ask an implementer to refresh.
 */
package com.alrivik.feature.readingcenter.home;

public interface Refreshable {
    void refresh();
}
