/*
 * Builds a PaperPage2 of a given image type, copying the local path, name and signature from crop
 * info when it is present.
 */
package study.split.core;

import androidx.annotation.Nullable;

import app.edit.config.ImageCache;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperPage2;

public class PaperPageFactory {
    private static transient ISurgeon $surgeonFlag;

    @Nullable
    public static PaperPage2 create(@PaperImageType int type, ImageCache.CropInfo info) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (PaperPage2) surgeon.surgeon$dispatch("1", new Object[]{type, info});
        }
        final PaperPage2 page = new PaperPage2(type);
        // With null info the page keeps only its type; without the hook the result is never null
        // despite the Nullable annotation.
        if (info != null) {
            page.setLocalPath(info.getLocalPath());
            page.setDisplayName(info.getName());
            page.setExtraInfo(info.getSignature());
            return page;
        }
        return page;
    }

}
