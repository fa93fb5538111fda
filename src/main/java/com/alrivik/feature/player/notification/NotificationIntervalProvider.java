/*
 * Each call builds a NotificationConfig for the application context and returns its resolve result
 * for the value 66000.
 */
package com.alrivik.feature.player.notification;

import appenv.AppEnvironment;
import kotlin.jvm.functions.Function0;
import notifconfig.NotificationConfig;

public final class NotificationIntervalProvider implements Function0 {
    @Override
    public final Object invoke() {
        return NotificationConfig.of(AppEnvironment.getContext()).resolve(66000);
    }
}
