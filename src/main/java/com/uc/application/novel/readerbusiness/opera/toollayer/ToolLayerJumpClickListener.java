/*
 * Handles a tap on the tool layer image: when operate info is set, it first reports the click,
 * then opens the jump URL through the RouterApi found by ServiceLocator. An empty URL or a missing
 * router skips navigation, but the click is still reported.
 */
package com.uc.application.novel.readerbusiness.opera.toollayer;

import android.text.TextUtils;
import android.view.View;

import com.norveza.platform.framework.api.router.RouterApi;

import locator.ServiceLocator;

class ToolLayerJumpClickListener implements View.OnClickListener {

    final DalmeRiaToolLayerContainer container;

    ToolLayerJumpClickListener(DalmeRiaToolLayerContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        if (DalmeRiaToolLayerContainer.getOperateInfo(container) != null) {
            DalmeRiaToolLayerContainer.reportClickStat(container);
            String url = DalmeRiaToolLayerContainer.getOperateInfo(container).getJumpUrl();
            if (!TextUtils.isEmpty(url)) {
                RouterApi routerApi = ServiceLocator.get(RouterApi.class);
                if (routerApi != null) {
                    routerApi.route(url);
                }
            }
        }
    }
}
