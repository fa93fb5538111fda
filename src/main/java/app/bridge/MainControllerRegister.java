package app.bridge;

/**
 * The register that adds the main window's controllers in the first start phase.
 */
public interface MainControllerRegister {

    void registerControllers();
}
