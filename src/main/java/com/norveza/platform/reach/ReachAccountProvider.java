package com.norveza.platform.reach;

import android.app.Activity;

/**
 * What the host tells the reach module when it starts it: the account the reach events are sent
 * for, and the activity in front, on which popups and notifications are shown (null when none).
 */
public interface ReachAccountProvider {

    String getAccountId();

    Activity getCurrentActivity();
}
