/*
 * Exposes the shared UrlConnectionDetector singleton as a Toggle: it is active while the detector
 * is detecting, and stop resets the detector.
 */
package app.novel.bridge;

import auth.sms.Toggle;
import com.alrivik.base.connectcheck.UrlConnectionDetector;

public class ConnectCheckBridge implements Toggle {
    @Override
    public boolean isActive() {
        return UrlConnectionDetector.getInstance().isDetecting();
    }

    @Override
    public void stop() {
        UrlConnectionDetector.getInstance().reset();
    }

}
