/*
 * Chain node callback that takes a pair whose first element is a SmartDetResult. It copies the
 * corner points and image matrix into the page held as the node context's global data and sets its
 * page type to 1. It returns the pair unchanged for later nodes.
 */
package com.alrivik.feature.study.main.license.edit;

import android.util.Pair;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

import edit.smartdet.SmartDetResult;

public final class LicenseImageResultHandler implements ProcessChain.NodeResultCallback {
    @Override
    public final Object apply(IProcessNode.NodeContext nodeContext, Object obj) {
        // Requires the input to be a Pair and the global data to be a LicenseImagePage; anything
        // else throws ClassCastException.
        Pair pair = (Pair) obj;
        ((LicenseEditSession.LicenseImagePage) nodeContext.globalData).cornerPoints = ((SmartDetResult) pair.first).getCornerPoints();
        ((LicenseEditSession.LicenseImagePage) nodeContext.globalData).setImageMatrix((SmartDetResult) pair.first);
        ((LicenseEditSession.LicenseImagePage) nodeContext.globalData).pageType = 1;
        return pair;
    }
}
