/*
 * Runnable that calls onShelfRefreshed on the ShelfRefreshListener from the service locator;
 * addPresetBooks posts it.
 */
package app.shelf;

import novel.shelf.listener.ShelfRefreshListener;
import locator.ServiceLocator;

public final class ShelfRefreshTask implements Runnable {
    @Override
    public final void run() {
        ServiceLocator.get(ShelfRefreshListener.class).onShelfRefreshed();
    }
}
