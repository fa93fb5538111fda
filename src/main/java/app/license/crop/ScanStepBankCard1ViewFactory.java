/*
 * Implements AudioBinderInterface.AddMorePageData by returning a new ScanStepBankCard1View built
 * around the given ScanStepHost on each create call, holding no state.
 */
package app.license.crop;

import com.alrivik.feature.study.main.effect.scanstep.AudioBinderInterface;
import com.alrivik.feature.study.main.license.view.bankcard.ScanStepBankCard1View;

public final class ScanStepBankCard1ViewFactory implements AudioBinderInterface.AddMorePageData {
    @Override
    public final AudioBinderInterface create(AudioBinderInterface.ScanStepHost host) {
        return new ScanStepBankCard1View(host);
    }
}
