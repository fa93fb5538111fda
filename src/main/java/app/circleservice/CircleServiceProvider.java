package app.circleservice;

import app.circle4.CircleCallbacks;
import app.circle4.CircleManager;

/**
 * Hands out the one circle service of the app, so that every join and leave goes through the same
 * manager and a circle never has two requests pending at once.
 */
public final class CircleServiceProvider {

    private static volatile CircleCallbacks circleService;

    private CircleServiceProvider() {
    }

    public static CircleCallbacks getCircleService() {
        CircleCallbacks service = circleService;
        if (service == null) {
            synchronized (CircleServiceProvider.class) {
                service = circleService;
                if (service == null) {
                    service = new CircleManager();
                    circleService = service;
                }
            }
        }
        return service;
    }
}
