package app.model;

import hostapi.OpenHandler;

/**
 * The scan module's open handler as the web pages see it: it tells whether a url a page wants to
 * load opens the camera (and has then been handed to it).
 */
public interface CameraUrlFilter extends OpenHandler {

    boolean isCameraUrl(String url);
}
