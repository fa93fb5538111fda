/*
 * Handles a tap on one gender option in the owner's expand list. It collapses the list, shows the
 * chosen value in the contract view and records for the current user that the gender menu has been
 * shown. It then posts a DelayedTabCallback, so the item click listener learns of the choice 200
 * ms later instead of at once.
 */
package com.norveza.platform.community.quark.tag.square.tab;

import android.view.View;

import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import app.service.api.TrackerService;
import locator.ServiceLocator;

class GenderOptionClickListener implements View.OnClickListener {
    final TagSquareHotTagExpandView.GenderAdapter tagHolder;
    final String genderValue;
    final int position;

    GenderOptionClickListener(TagSquareHotTagExpandView.GenderAdapter genderAdapter, String str, int i) {
        this.tagHolder = genderAdapter;
        this.genderValue = str;
        this.position = i;
    }

    public void onClick(View view) {
        // The handler does anything only when ClickUtils.isFastClick returns true and a listener
        // is set. Otherwise the label, the preference and the callback are all left untouched.
        if (ClickUtils.isFastClick() && this.tagHolder.owner.onItemClickListener != null) {
            TagSquareHotTagExpandView owner = this.tagHolder.owner;
            TagSquareHotTagExpandView.collapseExpandList(owner);
            owner.contractView.setText(genderValue);
            SharedPrefsUtil.putBoolean("SpTagSquareGender", "getHasShowGenderMenuKey_" + ServiceLocator.requireService(AccountManagerApi.class).getUserId(), true);
            // The delayed callback carries this listener, which the callback uses to reach the
            // owner and its listener when it runs.
            ServiceLocator.requireService(TrackerService.class).postAfter(new com.norveza.platform.community.quark.tag.square.tab.DelayedTabCallback(this, this.position, genderValue), 200);
        }
    }
}
