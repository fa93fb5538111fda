/*
 * Shows a card saying the user follows no one, for the "NoFollowDynamicTemplate" type. The view
 * inflates a NoInfoTipsView once in onCreate and passes theme changes on to it. It sets the same
 * two tip lines whatever data is bound, and after each skin update it replaces the background with
 * transparent.
 */
package com.norveza.platform.community.quark.home.templates;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.home.data.CircleFollowNoFollowInfo;
import com.norveza.platform.community.quark.home.views.NoInfoTipsView;

import attach.ViewAttachRegistry;

import teldetro.ViewInflater;

public class NativeCircleNoFollowTipsTemplate extends BaseTemplate<CircleFollowNoFollowInfo> {

    @NonNull
    @Override
    public Object getTemplateType() {
        return "NoFollowDynamicTemplate";
    }

    @NonNull
    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // The inflater's context is wrapped by ViewAttachRegistry before the view is built.
        return new NativeCircleNoFollowTipsView(ViewAttachRegistry.wrapContext(layoutInflater.getContext()));
    }

    private class NativeCircleNoFollowTipsView extends BaseTemplateView {

        private NoInfoTipsView tipsView;

        public NativeCircleNoFollowTipsView(Context context) {
            super(context, true);
        }

        @Override
        public void onCreate(Context context) {
            tipsView = (NoInfoTipsView) ViewInflater.inflateDefault(ViewInflater.INSTANCE, context, null,
                    R.layout.qk_community_no_info_tips_container, 2, null);
            // The inflated tips view is the only content of this card.
            addContentView(tipsView);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            // Runs after the base theme handling, so the tips view updates after its container.
            tipsView.onThemeChanged();
        }

        @Override
        public void setTemplateData(@NonNull Object o, int i) {
            CircleFollowNoFollowInfo followNoFollowInfo = (CircleFollowNoFollowInfo) o;
            // Both lines are fixed text; nothing from the bound data reaches the tips view.
            tipsView.setTips("你还没有关注任何人");
            tipsView.setSecondTips("点关注，不迷路，开启缘分第一步～");
        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            Resources resources = getContext().getResources();
            // Set after the base skin update, so the card stays transparent whatever background
            // the base applies.
            int color = resources.getColor(android.R.color.transparent);
            setBackgroundColor(color);
        }
    }
}
