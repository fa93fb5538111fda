/*
 * Implements AudioBinderInterface.AddMorePageData by returning a new ScanStepBankCard2View built
 * around the given ScanStepHost on each create call, holding no state.
 */
package app.license.crop;

import com.alrivik.feature.study.main.effect.scanstep.AudioBinderInterface;
import com.alrivik.feature.study.main.license.view.bankcard.ScanStepBankCard2View;

public final class ScanStepBankCard2ViewFactory implements AudioBinderInterface.AddMorePageData {
    @Override
    public final AudioBinderInterface create(AudioBinderInterface.ScanStepHost host) {
        return new ScanStepBankCard2View(host);
    }
}
