package com.uc.compass.app;

/**
 * The destroy of a container's page, run at once or after the container's delay (see
 * {@link CompassContainer#destroy()}).
 */
public final class AccountSwitchAction implements Runnable {
    private final CompassContainer container;

    public AccountSwitchAction(CompassContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        CompassContainer.destroyPage(container);
    }
}
