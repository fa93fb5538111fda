package com.uc.mirror;

/** Told when a cast engine has finished starting up, and whether it succeeded. */
public interface InitCallback {
    void onInitComplete(boolean success);
}
