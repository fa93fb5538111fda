package com.norveza.platform.community.quark.tag.detail.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.collect.CollectStateRegistry;
import com.norveza.platform.community.quark.collect.CommunityCollectHelper;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

import callback.CallbackRegistry;

import locator.ServiceLocator;

import app.service.api.AdService;

import b60.SkinAware;

import stat.ClickStatHelper;

public class TagDetailSubscribeBtn extends ConstraintLayout implements SkinAware, TagSubscribeStatusListener {

    protected ImageView iconView;

    protected TextWidget titleView;

    @TagDetailSubscribeStatus
    protected int subscribeStatus;

    protected String tagId;

    private final Context context;

    protected final CommunityCollectHelper<TagInfo> collectHelper = CollectStateRegistry.getTagHelper();

    private TagInfo tagInfo;

    public TagDetailSubscribeBtn(@NonNull Context context) {
        this(context, null);
    }

    public TagDetailSubscribeBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagDetailSubscribeBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.qk_novel_tag_detail_subscribe_btn_layout, this);

        iconView = findViewById(R.id.subscribe_iv_icon);
        titleView = findViewById(R.id.subscribe_btn_tv);

    }

    private void refreshView() {
        if (TextUtils.isEmpty(tagId)) {
            return;
        }
        if (titleView == null) {
            return;
        }

        if (tagInfo.getIsFavored() == 1) {
            subscribeStatus = 1;
            titleView.setText("");
        } else if (tagInfo.getIsFavored() == 0) {
            subscribeStatus = 0;
            titleView.setText("");
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    if (!TextUtils.isEmpty(tagId) && tagInfo != null) {
                        if (collectHelper.isCollectedInRepo(tagInfo)) {
                            return;
                        }

                        if (collectHelper.isCollected(tagInfo)) {
                            ClickStatHelper.track(tagId, "");
                            if (!isNotRequest()) {
                                collectHelper.unCollect(getContext(), tagInfo, "page_tag", null);
                            }
                        } else {
                            ClickStatHelper.track(tagId, "");
                            if (!isNotRequest()) {
                                collectHelper.collect(getContext(), tagInfo, "page_tag", null);
                            }
                        }
                    }
                }
            }
        });

        applySkin();
    }

    private boolean isNotRequest() {
        if (tagInfo == null) {
            return true;
        }
        if (!ServiceLocator.getService(AccountManagerApi.class).isAvailable()) {
            ServiceLocator.getService(AdService.class).showToast("");
            ServiceLocator.getService(AccountManagerApi.class).login(context, "subscribe_tag", null);
            return true;
        }
        return false;
    }

    public TagInfo getTagInfo() {
        return tagInfo;
    }

    @Override
    public void onStatusChanged(TagInfo subscribeTagInfo, @TagDetailSubscribeStatus int status, @TagDetailSubscribeFrom int from) {
        if (tagInfo != null) {
            tagInfo.setIsFavored(status);
            refreshView();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CallbackRegistry.register(this);
        SkinHelper.registerSkinListener(getContext(), this);
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CallbackRegistry.unregister(this);
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setTagInfo(TagInfo tagInfo) {
        this.tagInfo = tagInfo;
        if (tagInfo != null) {
            this.tagId = tagInfo.getTagId();
            refreshView();
        }

    }

    @Override
    public void applySkin() {
        if (tagInfo == null) {
            return;
        }
        if (titleView == null) {
            return;
        }
        if (iconView == null) {
            return;
        }
        if (subscribeStatus == 1) {
            iconView.setVisibility(GONE);
            titleView.setTextColor(getContext().getResources().getColor(R.color.CO3_1));
            final int color = getContext().getResources().getColor(R.color.CO9_1);
            final int radius = DensityUtils.dpToPx(getContext(), 13);
            setBackground(SkinHelper.createRoundRectDrawable(color, radius, radius, radius, radius));
        } else if (subscribeStatus == 0) {
            iconView.setVisibility(VISIBLE);
            iconView.setColorFilter(getContext().getResources().getColor(R.color.CO1));
            titleView.setTextColor(getContext().getResources().getColor(R.color.CO1));

            final int borderColor = getContext().getResources().getColor(R.color.CO1);
            final int borderColorW = DensityUtils.dpToPx(getContext(), 1);
            final int bgColor = getContext().getResources().getColor(R.color.CO9_1);
            final int radius = DensityUtils.dpToPx(getContext(), 13);
            setBackground(SkinHelper.createStrokedDrawable(borderColor, borderColorW, bgColor, radius));
        }
    }
}
