/*
 * Implements the continue-watching feature's preload guard interface and declares no members.
 */
package com.bririlin.clouddrive.homepage.maintab.view.foreground.continuewatching;

import com.alrivik.feature.clouddrive.continuewatching.QuarkHomeContinueWatchingFeature;

public final class ContinueWatchingFeatureCallback implements QuarkHomeContinueWatchingFeature.PreloadGuard {
}
