/*
 * Opens a GenderPicker on click and passes it the gender list and an int stored under a per-user
 * preference key, with 3 as the fallback given to the lookup. When the user picks an option, the
 * option text goes into the owner's contract view, and the index and text go to the owner's item
 * click listener if one is set.
 */
package com.norveza.platform.community.quark.tag.square.tab;

import android.view.View;

import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import picker.GenderPicker;
import locator.ServiceLocator;

class GenderMenuClickListener implements View.OnClickListener {
    final TagSquareHotTagExpandView owner;

    GenderMenuClickListener(TagSquareHotTagExpandView tagSquareHotTagExpandView) {
        this.owner = tagSquareHotTagExpandView;
    }

    @Override
    public void onClick(View view) {
        GenderPicker.show(view, this.owner.genderList, SharedPrefsUtil.getInt("SpTagSquareGender", "getGenderMenuChosenValueKey_" + ServiceLocator.requireService(AccountManagerApi.class).getUserId(),3), new GenderPicker.Listener() {
            @Override
            public void onSelected(int index, String option) {
                owner.contractView.setText(option);
                // The label is updated even when no listener is set; only the forwarding is
                // skipped.
                if (GenderMenuClickListener.this.owner.onItemClickListener != null) {
                    GenderMenuClickListener.this.owner.onItemClickListener.onItemClick(index, option);
                }
            }
        });
    }
}
