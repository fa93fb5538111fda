/*
 * Captures a media service and a notification UI state so that a later invocation calls
 * CDMediaService.updateNotification with that exact pair, then returns Unit. The state is fixed at
 * construction, not read at call time.
 */
package com.alrivik.feature.player.notification;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import cloud.talroro.notification.NotificationUIState;

public final class CDMediaServiceAction implements Function0 {
    public final CDMediaService service;
    public final NotificationUIState state;

    public CDMediaServiceAction(CDMediaService cDMediaService, NotificationUIState notificationUiState) {
        this.service = cDMediaService;
        this.state = notificationUiState;
    }

    @Override
    public final Object invoke() {
        CDMediaService.updateNotification(this.service, this.state);
        return Unit.INSTANCE;
    }
}
