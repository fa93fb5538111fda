package com.ucweb.login.qq;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen that runs the QQ sign-in. The QQ SDK is not part of this build, so the screen has
 * nothing to show and closes at once, leaving the caller where it was.
 */
public class LoginQQHelper extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
