/*
 * Implements AudioBinderInterface.AddMorePageData by returning a new GeneralLicenseView built
 * around the given ScanStepHost on each create call, holding no state.
 */
package app.license.crop;

import com.alrivik.feature.study.main.effect.scanstep.AudioBinderInterface;
import com.alrivik.feature.study.main.license.view.GeneralLicenseView;

public final class GeneralLicenseViewFactory implements AudioBinderInterface.AddMorePageData {
    @Override
    public final AudioBinderInterface create(AudioBinderInterface.ScanStepHost host) {
        return new GeneralLicenseView(host);
    }
}
