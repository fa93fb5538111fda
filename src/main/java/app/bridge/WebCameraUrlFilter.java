/*
 * Reports whether a URL counts as a camera URL by delegating to the shouldIntercept check of the
 * shared WebCameraUrlInterceptor.
 */
package app.bridge;

import app.model.CameraUrlFilter;

import com.alrivik.brivanix.WebCameraUrlInterceptor;

public class WebCameraUrlFilter implements CameraUrlFilter {
    public boolean isCameraUrl(String url) {
        if (WebCameraUrlInterceptor.getInstance().shouldIntercept(url)) {
            return true;
        }
        return false;
    }
}
