/*
 * Stand-in for the Apollo media engine's player service binder
 * (com.uc.apollo.media.service.BnMediaPlayerService), which no public registry serves. This build
 * has no Apollo engine and runs no player service, so no such binder is ever handed over: the
 * messenger's instanceof check never matches and getPlayerService() stays null.
 */
package com.uc.apollo.media.service;

import android.os.Binder;

public class BnMediaPlayerService extends Binder {
}
