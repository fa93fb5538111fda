package mock

/**
 * The screen-cast plugin's hook for simulating cast failures in debug builds. The plugin holds
 * one instance; nothing is simulated through it yet.
 */
class CastFailureMock
