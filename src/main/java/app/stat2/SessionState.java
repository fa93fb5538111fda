/*
 * Mutable holder for a context, an anti-cheat id store and a plugin list; every field starts null.
 */
package app.stat2;

import android.content.Context;

import app.anticheat.AntiCheatIdStore;

import java.util.List;

import plugin.Plugin;

public class SessionState {

    public Context context;
    public AntiCheatIdStore config;

    public List<Plugin> pendingItems = null;

}
