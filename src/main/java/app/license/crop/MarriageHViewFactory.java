/*
 * Implements AudioBinderInterface.AddMorePageData by returning a new MarriageHView built around
 * the given ScanStepHost on each create call, holding no state.
 */
package app.license.crop;

import com.alrivik.feature.study.main.effect.scanstep.AudioBinderInterface;
import com.alrivik.feature.study.main.license.view.marriage.MarriageHView;

public final class MarriageHViewFactory implements AudioBinderInterface.AddMorePageData {
    @Override
    public final AudioBinderInterface create(AudioBinderInterface.ScanStepHost host) {
        return new MarriageHView(host);
    }
}
