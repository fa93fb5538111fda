package app.orientation;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 旋转方向监听
 */
public interface RotationListener {
    /***
     * 方向的监听
     */
    void onRotationChanged(final AtomicInteger rotation);
}
