/*
 * Stand-in for the download engine's connection contract (com.uc.quark), which no public registry
 * serves: one network connection the engine downloads through. The app's connection interfaces
 * extend it and add what they need; the engine's own calls on it are not part of this build.
 */
package com.uc.quark;

public interface NetworkConnection {
}
