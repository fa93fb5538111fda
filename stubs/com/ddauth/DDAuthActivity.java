/*
 * Stand-in for the DingTalk sign-in SDK's callback activity, a sign-in service that no public
 * registry serves. DingTalk returns its authorisation result to this activity; without the SDK
 * there is no authorisation to take, so the activity closes at once.
 */
package com.ddauth;

import android.app.Activity;
import android.os.Bundle;

public class DDAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
