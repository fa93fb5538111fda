/*
 * Handles a tap on the gender tab strip. It stores the chosen value and name in shared preferences
 * under keys that include the signed-in user id, reads the name back for a click event, and then
 * makes the owning page request its categories again.
 */
package com.norveza.platform.community.quark.tag.square.category;

import com.norveza.platform.community.quark.tag.square.tab.TagSquareHotTagExpandView;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import java.util.HashMap;

import app.service.api.EventService;
import locator.ServiceLocator;

class GenderTabClickListener implements TagSquareHotTagExpandView.OnItemClickListener {
    final TagLeftRightCategoryContentPage page;

    GenderTabClickListener(TagLeftRightCategoryContentPage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(int isNewPerson, String str) {
        // The user id in each key gives every account its own saved choice, so switching users
        // does not carry the selection over.
        SharedPrefsUtil.putInt("SpTagSquareGender", "getGenderMenuChosenValueKey_" + ServiceLocator.get(AccountManagerApi.class).getUserId(), isNewPerson);
        SharedPrefsUtil.putString("SpTagSquareGender", "getGenderChosenNameValueKey_" + ServiceLocator.get(AccountManagerApi.class).getUserId(), str);

        EventService eventService = ServiceLocator.find(EventService.class);
        HashMap<String, String> hashMap = new HashMap<>();
        // This reads back the name stored just above. It falls back to a fixed default label only
        // when nothing is stored for this user.
        hashMap.put("tab_name", SharedPrefsUtil.getString3("SpTagSquareGender", "getGenderChosenNameValueKey_" + ServiceLocator.get(AccountManagerApi.class).getUserId(), "\u5168\u90e8"));
        eventService.trackClick("page_tag_list", "page_tag_list", "page_tag_list_gender_tab_clk", hashMap);
        // This runs after the preferences are written, so the new request is built while the new
        // choice is already saved.
        this.page.requestData();
    }
}
