/*
 * Stand-in for the web engine's root plugin (com.uc.nezha.plugin), which no public registry
 * serves: the plugin that resource handlers hang under.
 */
package com.uc.nezha.plugin;

public abstract class BasePlugin extends AbstractWebPlugin {
}
