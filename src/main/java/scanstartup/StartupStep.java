package scanstartup;

/**
 * A step registered in the ServiceLocator at start-up and run once the app has started.
 */
public interface StartupStep {
    void onStartup();
}
