package checkin;

import androidx.annotation.NonNull;

import checkinbean.CircleCheckInEvent;

/**
 * Hears that the user checked in to a circle (or the check-in state changed). Views register as
 * whole objects with messaging.EventCenter.register; a check-in is sent to them through
 * listener.ListenerRegistry.getDispatcher(CircleCheckInListener.class).
 */
public interface CircleCheckInListener {

    void onCircleCheckIn(@NonNull CircleCheckInEvent circleCheckEvent);
}
