/*
 * Implements AudioBinderInterface.AddMorePageData by returning a new ScanStepDeviceLicense2View
 * built around the given ScanStepHost on each create call, holding no state.
 */
package app.license.crop;

import com.alrivik.feature.study.main.effect.scanstep.AudioBinderInterface;
import com.alrivik.feature.study.main.license.view.deviceslicense.ScanStepDeviceLicense2View;

public final class ScanStepDeviceLicense2ViewFactory implements AudioBinderInterface.AddMorePageData {
    @Override
    public final AudioBinderInterface create(AudioBinderInterface.ScanStepHost host) {
        return new ScanStepDeviceLicense2View(host);
    }
}
