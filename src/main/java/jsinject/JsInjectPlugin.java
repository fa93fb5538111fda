package jsinject;

/**
 * A plugin that injects script into a worker's context; BaseContext keeps the ones given to it.
 * No caller reads a member of it yet.
 */
public interface JsInjectPlugin {
}
