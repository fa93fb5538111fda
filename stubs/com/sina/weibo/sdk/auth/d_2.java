package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK's sign-in info (the app's registration with Weibo), which no
 * registry serves. d() tells whether Weibo sign-in can run on this device; without the SDK it
 * never can.
 */
public class d_2 {

    public boolean d() {
        return false;
    }
}
