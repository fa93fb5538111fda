/*
 * Handles the two choices of the header's more menu, using the PlanetDetailLayout it was built
 * with. onCancel builds a link share for the bound planet, posts it through MessageCenter as
 * MSG_SHARE, then reports the share. onConfirm opens the home page and reports that. Both read
 * routeData, planetDetail and the current channel and tag name, so bindData must have run first.
 */
package com.seltarel.view;

import com.seltarel.stat.PlanetStat;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.share.inter.ShareSourceType;

import messaging.MessageCenter;
import planetcore.PlanetConfig;
import planetdialog.ChoiceCallback;
import sharemodel.ShareContent;
import app.share.longpic.ShareActions;

class MoreOptionsListener implements ChoiceCallback {
    final PlanetDetailLayout outer;

    MoreOptionsListener(PlanetDetailLayout layout) {
        this.outer = layout;
    }

    @Override
    public void onCancel() {
        String imgUrl = ShareActions.getShareImageUrl(null, null);
        ShareContent.ShareInfoBuilder shareInfoBuilder = new ShareContent.ShareInfoBuilder();
        // The shared link points to the planet detail page on the configured host, with the bound
        // planet's id as planet_id.
        shareInfoBuilder.setUrl("https://" + PlanetConfig.getInstance().getHost() + "/blm/planet-fe/planet-detail" +
                "?planet_id=" + this.outer.routeData.getPlanetId());
        shareInfoBuilder.setTitle(this.outer.planetDetail.getTitle());
        shareInfoBuilder.setCoverImage(imgUrl);
        shareInfoBuilder.setThumbnail(imgUrl);
        shareInfoBuilder.setSourceType(ShareSourceType.LINK);
        shareInfoBuilder.setFrom("menu");
        ShareContent shareContent = shareInfoBuilder.build();
        MessageCenter.getInstance().send(MessageDef.MSG_SHARE, 0, 0, shareContent);
        PlanetStat.reportShare(this.outer.routeData, this.outer.planetDetail, this.outer.getCurrentChannelId(), this.outer.getCurTagName());
    }

    @Override
    public void onConfirm() {
        PlanetConfig.getInstance().openHome();
        PlanetStat.reportHome(this.outer.routeData, this.outer.planetDetail, this.outer.getCurrentChannelId(), this.outer.getCurTagName());
    }
}
