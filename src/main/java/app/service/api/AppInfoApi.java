package app.service.api;

import app.service.ServiceHandle;

/** Facts of the app for its own server requests: the id of the signed-in user and the platform. */
public interface AppInfoApi extends ServiceHandle {
    /** The signed-in user's id, or null when nobody is signed in. */
    String getUserId();

    /** The platform name the app's server requests carry. */
    String getPlatform();
}
