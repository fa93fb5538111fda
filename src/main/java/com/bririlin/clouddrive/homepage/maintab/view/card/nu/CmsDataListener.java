/*
 * Adapts a CMS multi-data listener to the card view: each change notification passes the received
 * data straight to the card's onCmsData.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu;

import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

public final class CmsDataListener implements MultiDataConfigListener<TelmeNiaCardData> {

    final MainHomeTelmeNiaShellCardView cardView;

    CmsDataListener(MainHomeTelmeNiaShellCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onMultiDataChanged(String resCode, CMSMultiData<TelmeNiaCardData> data, boolean fromCache) {
        // resCode and fromCache are ignored, so cached and freshly fetched data take the same
        // path.
        this.cardView.onCmsData(data);
    }
}
