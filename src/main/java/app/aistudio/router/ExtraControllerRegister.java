package app.aistudio.router;

/**
 * The controller register of the module host (host.HostHolder) as the controller registrar uses
 * it: it is given the binder first, adds its controllers in the first phase and its deferred
 * controllers in the second.
 */
public interface ExtraControllerRegister {

    /** Receives the binder (an AccountSwitchAction) that the registrations below go through. */
    void setController(Object controller);

    /** Registers the controllers that must exist from the first start phase. */
    void registerControllers();

    /** Registers the controllers that may wait for the second start phase. */
    void registerDeferredControllers();
}
