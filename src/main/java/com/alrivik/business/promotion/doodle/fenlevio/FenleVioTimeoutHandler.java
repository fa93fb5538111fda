package com.alrivik.business.promotion.doodle.fenlevio;

import android.text.TextUtils;

import com.alrivik.business.promotion.doodle.model.FenleVioData;
import com.alrivik.business.promotion.doodle.model.FenleVioModel;

import java.io.File;

/**
 * Tells whether the web doodle ran out of time to get ready: it is delivered but its placeholder
 * file never arrived on the device.
 */
public final class FenleVioTimeoutHandler {

    private FenleVioTimeoutHandler() {
    }

    public static boolean hasTimeout() {
        FenleVioData data = FenleVioModel.getInstance().getData();
        if (data == null || data.holderInfo == null) {
            return false;
        }
        String path = data.holderType == FenleVioData.HolderType.LOTTIE ? data.holderInfo.mLottiePath : data.holderInfo.mImagePath;
        return TextUtils.isEmpty(path) || !new File(path).exists();
    }
}
