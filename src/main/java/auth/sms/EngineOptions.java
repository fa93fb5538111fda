package auth.sms;

/** Options for creating the novel engine; the engine takes its services from the host instead. */
public final class EngineOptions {
}
