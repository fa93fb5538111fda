package com.uc.util.base.thread;

/** A task handed to the base library's thread pools. */
public interface UCRunnable extends Runnable {
}
