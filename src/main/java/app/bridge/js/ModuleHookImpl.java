package app.bridge.js;

import modulehooks.ModuleHooks;

/** The app's hook of the novel module, registered in ModuleHooks at start-up. */
public class ModuleHookImpl implements ModuleHooks.Hook {
}
