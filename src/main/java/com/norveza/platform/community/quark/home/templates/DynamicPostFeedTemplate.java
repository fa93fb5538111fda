/*
 * Registers the "DynamicPostFeed" template type for PostInfo container data. Its view is a
 * CommunityHomeCirclePostItemTemplateView built on a context wrapped by ViewAttachRegistry and
 * given the integer 9, where PostFeedTemplate passes 8 under "PostFeed".
 */
package com.norveza.platform.community.quark.home.templates;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.norveza.platform.community.quark.post.bean.PostInfo;

import attach.ViewAttachRegistry;

public class DynamicPostFeedTemplate extends BaseTemplate<TemplateContainerData<PostInfo>> {

    @NonNull
    @Override
    public Object getTemplateType() {
        return "DynamicPostFeed";
    }

    @NonNull
    @Override
    protected TemplateView<?> createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CommunityHomeCirclePostItemTemplateView(ViewAttachRegistry.wrap(inflater.getContext()), 9);
    }
}
