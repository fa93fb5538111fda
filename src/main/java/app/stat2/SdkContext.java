/*
 * Static holder for the application context, the anti-cheat id store and the plugin list, all null
 * until assigned.
 */
package app.stat2;

import android.content.Context;

import app.anticheat.AntiCheatIdStore;

import java.util.List;

import plugin.Plugin;

public class SdkContext {

    public static Context appContext;

    public static AntiCheatIdStore config;

    public static List<Plugin> plugins;

}
