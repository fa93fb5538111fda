/*
 * Shows the SVIP privilege panel: an inflated layout whose privilege rows are rebuilt by
 * bindPrivileges, plus an intro area. Depending on login, membership and a CMS switch, that area
 * shows intro images, an upgrade guide image or an SVIP+ intro image, all loaded from local files
 * with Glide. Every clickable view, including each row, forwards its click to the one listener
 * given to setListener, and the views carry ViewId or item ids so they can be told apart. Shown
 * from the bottom, the panel is 426dp tall and full width; otherwise it is full height and 310dp
 * wide.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.cloudcms.svip.VideoSVipPrivilegePanelModel;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.centermanipulator.VideoSVipPrivilegeActionView;
import com.alrivik.ui.resource.ResourceUtil;

import textstyle.QcWebServiceLazyImpl;

import dimen.DimenUtils;

import java.io.File;
import java.util.List;

import cms.CmsConfig;

import glide.GlideRequestBuilder;

import appcontext.AppContextHolder;

import bj2.ColorResources;

public class VideoSVipPrivilegePanel extends AbstractVideoPanel implements View.OnClickListener {
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private TextView titleView;
    private LinearLayout introLayout;
    private ViewGroup actionView;
    private TextView moreTitleView;

    /**
     * Container and guide image that showPreviewGuide shows; loadPreviewImages hides both again.
     */
    private View svipMoreContainer;
    private TextView svipMoreTitleView;
    private ImageView svipPlusIntroView;
    private ImageView svipGuideView;
    private View bottomShader;
    private View.OnClickListener clickListener;
    /**
     * Set once intro images have been added to introLayout so later calls don't add them again;
     * nothing in this class resets it, so at most one batch of images is added per panel.
     */
    private boolean previewLoaded = false;

    public VideoSVipPrivilegePanel(@NonNull Context context) {
        super(context);
        // Inflated without a parent, so the root gets its size only from the MATCH_PARENT params
        // passed to addView below.
        View rootView = LayoutInflater.from(context).inflate(R.layout.video_vip_privilege_panel, null, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        addView(rootView, layoutParams);
        setId(ViewId.FULL_SVIP_PANEL.getId());

        scrollView = rootView.findViewById(R.id.video_vip_scrollview);
        contentLayout = rootView.findViewById(R.id.video_vip_content);
        titleView = rootView.findViewById(R.id.video_vip_title);
        actionView = rootView.findViewById(R.id.video_vip_privilege_action);

        // The action view's layout id is replaced by a ViewId id, which is the id the click
        // listener sees in onClick.
        actionView.setId(ViewId.FULL_SVIP_PANEL_OPEN.getId());
        actionView.setOnClickListener(this);

        introLayout = rootView.findViewById(R.id.video_vip_more_intro);
        moreTitleView = rootView.findViewById(R.id.video_more_title);

        svipMoreContainer = rootView.findViewById(R.id.video_ssvip_more_container);
        svipMoreTitleView = rootView.findViewById(R.id.video_ssvip_more_title);
        svipPlusIntroView = rootView.findViewById(R.id.video_ssvip_more_intro);
        svipGuideView = rootView.findViewById(R.id.video_ssvip_guide);

        // The SVIP+ intro and guide images and the intro layout get ViewId ids and this panel as
        // click handler, so each click reaches onClick with a view whose id marks the area.
        svipPlusIntroView.setId(ViewId.FULL_PRIVILEGE_PANEL_SVIP_PLUS_INTRO.getId());
        svipGuideView.setId(ViewId.FULL_PRIVILEGE_PANEL_SVIP_PLUS_GUIDE.getId());

        introLayout.setId(ViewId.FULL_SVIP_PANEL_INTRO.getId());
        bottomShader = rootView.findViewById(R.id.video_vip_privilege_bottom_shader);

        introLayout.setOnClickListener(this);
        svipGuideView.setOnClickListener(this);
        svipPlusIntroView.setOnClickListener(this);


        QcWebServiceLazyImpl.setTextBold(titleView, true);
        QcWebServiceLazyImpl.setTextBold(moreTitleView, true);
        QcWebServiceLazyImpl.setTextBold(svipMoreTitleView, true);
    }

    /**
     * Fills introLayout with one ImageView per path from getIntroImages. Each view gets a 10dp top
     * margin, keeps its aspect through adjustViewBounds and has its file loaded by Glide.
     */
    private void loadPreviewImages() {
        List<String> previewImages = VideoSVipPrivilegePanelModel.getInstance().getIntroImages();
        // With a null or empty list nothing is added and previewLoaded stays false, so a later
        // call can still add the images.
        if (!previewLoaded && previewImages != null && previewImages.size() > 0) {
            previewLoaded = true;
            for (String item : previewImages) {
                ImageView imageView = new ImageView(getContext());
                imageView.setAdjustViewBounds(true);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                int densityFlag = ResourceUtil.sDensityFlag;
                params.topMargin = DimenUtils.dpToPx(10.0f);
                introLayout.addView(imageView, params);
                ((GlideRequestBuilder) Glide.with(AppContextHolder.getContext())).loadFile(new File(item)).into(imageView);
            }
        }

        // Runs whether or not images were added: both guide views are hidden and the action view
        // is shown again, while introLayout and bottomShader keep what bindPrivileges set.
        svipMoreContainer.setVisibility(View.GONE);
        svipGuideView.setVisibility(View.GONE);
        actionView.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to guide mode by hiding the intro images, the action view and the bottom shader. It
     * loads filePath into imageView, then shows the SVIP+ container when isPlusVIP is true and the
     * upgrade guide view otherwise.
     */
    private void showPreviewGuide(String filePath, ImageView imageView, boolean isPlusVIP) {
        introLayout.setVisibility(View.GONE);
        actionView.setVisibility(View.GONE);
        bottomShader.setVisibility(View.GONE);

        ((GlideRequestBuilder) Glide.with(AppContextHolder.getContext())).loadFile(new File(filePath)).into(imageView);
        svipMoreContainer.setVisibility(isPlusVIP ? View.VISIBLE : View.GONE);
        svipGuideView.setVisibility(!isPlusVIP ? View.VISIBLE : View.GONE);
    }

    /**
     * Data for one privilege row: id becomes the row view's id, one of the two icon paths is
     * picked by membership, and enabled decides the arrow, padding and enabled state.
     */
    public static class PrivilegeItem {
        public int id;
        public String title, subtitle, actionText;
        public String normalIconPath, vipIconPath;
        public boolean enabled;
    }

    /**
     * Rebuilds the rows from privileges, then picks what the intro area shows; isPlusVIP only
     * decides the bottom shader.
     */
    public void bindPrivileges(boolean isPlusVIP, List<PrivilegeItem> privileges) {
        // Old rows are removed first, so repeated binds don't stack rows.
        contentLayout.removeAllViews();
        // Vip icons are used only for a logged-in SVIP+ member, no matter what isPlusVIP says.
        boolean isVip = MemberModel.getInstance().isLogin() && MemberModel.getInstance().isSVipPlus();
        int densityFlag = ResourceUtil.sDensityFlag;
        int itemHeight = DimenUtils.dpToPx(44.0f);
        // One params object is shared by every row: full width, 44dp tall.
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight
        );

        for (PrivilegeItem item : privileges) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.video_vip_privilege_item, null, false);
            ImageView iconView = itemView.findViewById(R.id.video_vip_privilege_item_icon);
            // These locals shadow the titleView and actionView fields inside the loop; after the
            // loop the names refer to the panel's own views again.
            TextView titleView = itemView.findViewById(R.id.video_vip_privilege_item_title);
            TextView subTitleView = itemView.findViewById(R.id.video_vip_privilege_item_subtitle);
            TextView actionView = itemView.findViewById(R.id.video_vip_privilege_item_action);
            itemView.setId(item.id);
            itemView.setOnClickListener(this);
            // Example: a logged-in SVIP+ member gets vipIconPath, anyone else normalIconPath.
            String iconPath = isVip ? item.vipIconPath : item.normalIconPath;
            iconView.setImageDrawable(ResourceUtil.getDrawable(iconPath));
            titleView.setText(item.title);
            subTitleView.setText(item.subtitle);
            actionView.setText(item.actionText);
            QcWebServiceLazyImpl.setTextBold(actionView, true);
            if (item.enabled) {
                // Enabled rows show a tinted arrow to the right of the action text, with bounds
                // from top 1.5dp to bottom 16dp, so 16dp wide and 14.5dp tall.
                Drawable arrowDrawable = ResourceUtil.getDrawableWithColor("video_vip_enter_arrow.png", -9324, 320);
                arrowDrawable.setBounds(0, DimenUtils.dpToPx(1.5f), DimenUtils.dpToPx(16.0f), DimenUtils.dpToPx(16.0f));
                actionView.setCompoundDrawables(null, null, arrowDrawable, null);
            } else {
                // Disabled rows get no arrow, only 4dp of right padding.
                actionView.setPadding(0, 0, DimenUtils.dpToPx(4.0f), 0);
            }
            if (!TextUtils.isEmpty(null)) {
                Drawable tagDrawable = ResourceUtil.getDrawable(null);
                if (tagDrawable != null) {
                    tagDrawable.setBounds(0, 0, DimenUtils.dpToPx(22.0f), DimenUtils.dpToPx(12.0f));
                    titleView.setCompoundDrawables(null, null, tagDrawable, null);
                    titleView.setCompoundDrawablePadding(DimenUtils.dpToPx(4.0f));
                }
            }
            // A disabled row does not fire its click listener, since Android views ignore clicks
            // while disabled.
            itemView.setEnabled(item.enabled);
            contentLayout.addView(itemView, itemLayoutParams);
        }
        // Here actionView is the panel's field again; it is refreshed only when it is a
        // VideoSVipPrivilegeActionView.
        if (actionView instanceof VideoSVipPrivilegeActionView) {
            ((VideoSVipPrivilegeActionView) actionView).refresh();
        }
        // Shader hidden for SVIP+, shown otherwise; showPreviewGuide may hide it again below.
        bottomShader.setVisibility(isPlusVIP ? View.GONE : View.VISIBLE);
        // Each bind starts the list scrolled back to the top.
        scrollView.scrollTo(0, 0);

        boolean svipPanelEnabled = VideoSVipPrivilegePanelModel.getInstance().isIntroEnabled();
        // When the model turns the intro off, nothing below runs, so the guide views keep whatever
        // visibility an earlier bind gave them.
        introLayout.setVisibility(svipPanelEnabled ? View.VISIBLE : View.GONE);

        if (svipPanelEnabled) {
            // A logged-in SVIP+ member gets the SVIP+ intro image. A logged-in SVIP member without
            // plus gets the upgrade guide while the CMS switch is on (true is the fallback), and
            // the intro images otherwise. Anyone else gets the intro images.
            if (MemberModel.getInstance().isLogin() && MemberModel.getInstance().isSVip()) {
                if (MemberModel.getInstance().isSVipPlus()) {
                    showPreviewGuide(VideoSVipPrivilegePanelModel.getInstance().getSVipPlusIntroImage(), svipPlusIntroView, true);
                    // Only this branch sets the title text, so other branches keep the title from
                    // the layout or from an earlier bind.
                    titleView.setText("SVIP+ 视频特色功能");
                } else {
                    int themeFlag = ColorResources.sThemeFlag;
                    if (CmsConfig.getBoolean("video_player_svip_panel_upgrade_enable", true)) {
                        showPreviewGuide(VideoSVipPrivilegePanelModel.getInstance().getUpgradeGuideImage(), svipGuideView, false);
                    } else {
                        loadPreviewImages();
                    }
                }
            } else {
                loadPreviewImages();
            }
        }
    }

    /**
     * No view here changes with showFrom; only the size methods below depend on it.
     */
    @Override
    public void updateLayoutForShowFrom() {

    }

    @Override
    public int getPanelHeight() {
        // Bottom: 426dp tall; any other showFrom: full height.
        if (showFrom == ShowFrom.Bottom) {
            int densityFlag = ResourceUtil.sDensityFlag;
            return DimenUtils.dpToPx(426.0f);
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPanelWidth() {
        // Bottom: full width; any other showFrom: 310dp wide.
        if (showFrom == ShowFrom.Bottom) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        int densityFlag = ResourceUtil.sDensityFlag;
        return DimenUtils.dpToPx(310.0f);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Replaces the single listener; passing null stops forwarding.
     */
    public void setListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
