package com.ucweb.login.weibo;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen that runs the Weibo sign-in. The Weibo SDK is not part of this build, so the screen
 * has nothing to show and closes at once, leaving the caller where it was.
 */
public class LoginWeiboHelper extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
