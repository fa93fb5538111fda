package plugin;

/**
 * One plugin of the statistics SDK. The SDK only keeps plugins in lists (the process-wide
 * app.stat2.SdkContext.plugins and a session's pending items); it calls nothing on them.
 */
public interface Plugin {
}
