package com.alrivik.feature.clouddrive.ondevicemodel;

/**
 * Marker interfaces with no methods. They only tag listener and observer types.
 */
interface ModelCallbacks {
  interface Listener {}

  interface Observer {}
}
