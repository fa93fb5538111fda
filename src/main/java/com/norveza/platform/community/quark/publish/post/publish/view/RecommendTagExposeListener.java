/*
 * Reports exposures of recommended tags shown in the toolbar. When an item becomes exposed, it
 * looks up the tag by position in the toolbar's tag adapter and sends one tracking event with the
 * tag name. Visibility changes are ignored.
 */
package com.norveza.platform.community.quark.publish.post.publish.view;

import android.view.View;

import com.norveza.platform.community.quark.post.bean.TagInfo;

import java.util.HashMap;

import exposure.ExposureListener;

import app.service.api.EventService;

import locator.ServiceLocator;

class RecommendTagExposeListener implements ExposureListener {

    final ToolbarView toolbar;

    RecommendTagExposeListener(ToolbarView toolbar) {
        this.toolbar = toolbar;
    }

    public void onVisibleChanged(View view, boolean exposed, int position) {

    }

    @Override
    public void onExposeChanged(View view, boolean exposed, int position) {
        if (exposed) {
            TagInfo tagInfo = toolbar.tagAdapter.getTagAt(position);
            // each recommended tag is reported only once
            if (tagInfo == null || tagInfo.hasExposed()) {
                return;
            }
            // The flag lives on the TagInfo itself and is set before tracking, so later exposures
            // of the same tag are skipped.
            tagInfo.setHasExposed(true);
            HashMap<String, String> arg = new HashMap<>();
            arg.put("tag_name", tagInfo.getTagName());
            // The event goes through the EventService from ServiceLocator, with fixed page and
            // event keys.
            ServiceLocator.get(EventService.class).trackExposure("page_new_post",
                    "page_new_post", "page_new_post_recom_tag_expose", arg);
        }
    }
}
