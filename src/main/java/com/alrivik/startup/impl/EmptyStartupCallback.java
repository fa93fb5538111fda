/*
 * StartupCallback implementation that declares no members of its own.
 */
package com.alrivik.startup.impl;

import startupcallback.StartupCallback;

public final class EmptyStartupCallback implements StartupCallback {
}
