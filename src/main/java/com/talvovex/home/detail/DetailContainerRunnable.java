/*
 * Runnable that calls the container's static notifyPageIdle hook with the container it was built
 * with.
 */
package com.talvovex.home.detail;

public final class DetailContainerRunnable implements Runnable
{
    public final ASDetailContainer container;

    public DetailContainerRunnable(ASDetailContainer container)
    {
        this.container = container;
    }

    @Override
    public final void run()
    {
        ASDetailContainer.notifyPageIdle(this.container);
    }
}
