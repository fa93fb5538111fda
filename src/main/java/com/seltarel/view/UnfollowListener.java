package com.seltarel.view;

import com.seltarel.stat.PlanetStat;

import planetdialog.ChoiceCallback;

/**
 * Receives the two answers of the unfollow dialog built in onFollowClick. Both report the choice,
 * 0 for cancel and 1 for confirm, with the current channel and tag name; only confirm then calls
 * unfollow on the layout.
 */
class UnfollowListener implements ChoiceCallback {
    final PlanetDetailLayout outer;

    UnfollowListener(PlanetDetailLayout layout) {
        this.outer = layout;
    }

    @Override
    public void onCancel() {
        PlanetStat.reportUnfollowChoice(this.outer.routeData, this.outer.planetDetail, 0, this.outer.getCurrentChannelId(), this.outer.getCurTagName());
    }

    @Override
    public void onConfirm() {
        PlanetStat.reportUnfollowChoice(this.outer.routeData, this.outer.planetDetail, 1, this.outer.getCurrentChannelId(), this.outer.getCurTagName());
        this.outer.unfollow();
    }
}
