package app.service.api;

import app.service.ServiceHandle;

/** Facts of the app for its own server requests: the id of the signed-in user. */
public interface AppInfoApi extends ServiceHandle {
    /** The signed-in user's id, or null when nobody is signed in. */
    String getUserId();
}
