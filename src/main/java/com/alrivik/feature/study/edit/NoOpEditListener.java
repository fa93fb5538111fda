/*
 * Marker implementation of CyleRioHelper.CyleRioMarker with no members of its own.
 */
package com.alrivik.feature.study.edit;

public final class NoOpEditListener implements CyleRioHelper.CyleRioMarker {
}
