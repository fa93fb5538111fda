/*
 * Receives a banner result, and when it is an ASHomeGalbeTixData or a
 * RetouchGuidesData.EditorData, posts an ASHomeOpenParams$1 task to ThreadManager with type 2,
 * carrying that result, the stored source and the open params. Any other value, null included, is
 * logged as an error instead. The callback always returns null.
 */
package com.talvovex.home;

import android.util.Log;

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.bririlin.kmp_ai_studio.http.data.RetouchGuidesData;
import com.ucweb.common.util.thread.ThreadManager;

import kotlin.jvm.functions.Function1;

public final class RetouchBannerCallback implements Function1 {
    public final String bannerSource;
    public final ASHomeOpenParams openParams;

    public RetouchBannerCallback(String bannerSource, ASHomeOpenParams self) {
        this.bannerSource = bannerSource;
        openParams = self;
    }

    @Override
    public final Object invoke(Object bannerCore) {
        if (bannerCore instanceof ASHomeGalbeTixData || bannerCore instanceof RetouchGuidesData.EditorData) {
            ThreadManager.post(2, new ASHomeOpenParams$1(bannerCore, bannerSource, openParams));
        } else {
            android.util.Log.e("RetouchGuide", "Failed to get first banner image");
        }
        return null;
    }
}
