/*
 * An empty ClickThrottle implementation with no fields or methods of its own.
 */
package com.alrivik.brivanix.alinnkit.image;

import throttle.ClickThrottle;

public class PlaceholderTask implements ClickThrottle {
}
