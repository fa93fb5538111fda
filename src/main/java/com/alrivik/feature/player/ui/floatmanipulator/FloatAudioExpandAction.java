/*
 * Function0 that, when invoked, sends the cloud audio float expand request through the shared
 * NotificationCenter instance with a null payload, then returns Unit.
 */
package com.alrivik.feature.player.ui.floatmanipulator;

import com.ucweb.common.util.msg.NotificationDef;

import messaging.NotificationCenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FloatAudioExpandAction implements Function0 {

    public FloatAudioExpandAction() {
    }

    @Override
    public final Object invoke() {
        NotificationCenter.getInstance().sendNotification(NotificationDef.N_CLOUD_AUDIO_FLOAT_EXPAND_REQUEST, null);
        return Unit.INSTANCE;
    }
}
