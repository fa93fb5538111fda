package com.alrivik.feature.setting.developer.customize;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.uc.util.base.thread.ThreadManager;
import com.uc.wamafeature.remotefeature.RemoteFeatureManager;
import com.alrivik.feature.setting.developer.config.video.ApolloSoScanHelper;
import com.alrivik.feature.setting.developer.config.video.ApolloSoScanTask;
import com.alrivik.feature.setting.developer.config.video.VideoDebugUtil;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel;
import com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel;
import com.alrivik.feature.video.constant.VideoConstant.VideoViewType;
import com.alrivik.feature.video.player.apolloso.ApolloSoManager;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialogRow;
import com.alrivik.ui.resource.ResourceUtil;

import apolloconfig.ApolloDownloadConfig;
import appcontext.AppContextHolder;
import devmenu.DebugActionItem;
import devmenu.DebugMenuGroup;
import devmenu.DebugSwitchItem;
import devsetting.DebugStringAccessor;
import appui.DisplayUtil;
import seekpreview.PreviewSupport;

public class VideoTestConfigFactory {
    public static DebugMenuGroup createVideoTestConfig() {
        DebugMenuGroup videoTestGroup = new DebugMenuGroup("Video Test",
            DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        videoTestGroup.addItem(
            new DebugSwitchItem("Apollo version", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL, new DebugStringAccessor() {
                @Override
                public Object getValue() {
                    return videoinfo.VideoUtil.getCoreVersion(VideoViewType.APOLLO);
                }

                @Override
                public void setValue(Object o) {
                    String value = (String) o;
                }
            }, false));
        videoTestGroup.addItem(new DebugActionItem("Copy apollo, /sdcard/apollo1",
            DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new devsetting.DebugAction() {
            @Override
            public void execute() {
                VideoDebugUtil.copyApollo();
            }
        }));
        videoTestGroup.addItem(new DebugActionItem("ApolloSo在线扫码更新",
            DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new devsetting.DebugAction() {
            @Override
            public void execute() {
                ApolloSoUpdateCallback callback = new ApolloSoUpdateCallback();
                int scanState = ApolloSoScanHelper.sScanState;
                ThreadManager.post(ThreadManager.THREAD_UI, new ApolloSoScanTask(callback));
            }
        }));
        videoTestGroup.addItem(new DebugActionItem("Force update ApolloSo",
            DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new devsetting.DebugAction() {
            @Override
            public void execute() {
                ApolloSoManager.getInstance().forceUpdate();
            }
        }));
        videoTestGroup.addItem(new DebugSwitchItem("Apollo download",
            DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL,
            new devsetting.BooleanValueAccessor() {
                @Override
                public Object getValue() {
                    return ApolloDownloadConfig.isEnabled();
                }

                @Override
                public void setValue(Object o) {
                    SettingFlags.setBoolean("", (Boolean) o);
                }
            }, true));
        videoTestGroup.addItem(new DebugSwitchItem("Apollo SeekPreview",
            DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL,
            new devsetting.BooleanValueAccessor() {
                @Override
                public Object getValue() {
                    return PreviewSupport.isSeekPreviewEnabled();
                }

                @Override
                public void setValue(Object o) {
                    PreviewSupport.setSeekPreviewEnabled((Boolean) o);
                }
            }, true));
        videoTestGroup.addItem(
            new DebugSwitchItem("Projection Enhance Apollo", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL, new devsetting.BooleanValueAccessor() {
                @Override
                public Object getValue() {
                    return projection.ProjectionConfig.isEnhancedApolloEnabled();
                }

                @Override
                public void setValue(Object o) {
                    boolean enable = (boolean) o;
                    fv2.PreferenceStore.getInstance().setBoolean("video_projection_enhanced_apollo_enable", enable);
                }
            }, true));

        // VelneVan
        DebugMenuGroup velneVanGroup = new DebugMenuGroup("VelneVan", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        velneVanGroup.addItem(new DebugSwitchItem("Force new AI Animation", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new ForceNewAiAnimationSetting(), false));
        videoTestGroup.addItem(velneVanGroup);

        videoTestGroup.addItem(new DebugActionItem("Sync Edge",
            DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new devsetting.DebugAction() {
            @Override
            public void execute() {
                RemoteFeatureManager.INSTANCE.sync(null);
            }
        }));
        videoTestGroup.addItem(new DebugActionItem("Get Edge",
            DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new devsetting.DebugAction() {
            @Override
            public void execute() {
                String cmsInsightRes = RemoteFeatureManager.INSTANCE.getFeature("cms_cms_insight_res");
                if (!TextUtils.isEmpty(cmsInsightRes)) {
                    // Copy
                    ClipboardManager clipboardManager = (ClipboardManager) AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("CMS_INSIGHT_RES", cmsInsightRes);
                    clipboardManager.setPrimaryClip(clipData);
                }
            }
        }));
        videoTestGroup.addItem(new DebugActionItem("", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new devsetting.DebugAction() {
            @Override
            public void execute() {
                DebugItemList itemList = DebugItemList.INSTANCE;
                BaseProDialog debugDialog = new BaseProDialog(AppContextHolder.getContext());
                debugDialog.addNewRow().addTitle("");
                RecyclerView recyclerView = new RecyclerView(AppContextHolder.getContext());
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(debugDialog.getContext());
                recyclerView.setLayoutManager(linearLayoutManager);
                ProDialogRow listRow = debugDialog.addNewRow();
                int themeIndex = ResourceUtil.sThemeIndex;
                int listHeight = DisplayUtil.dpToPx(500.0F);
                listRow.addView(recyclerView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, listHeight));
                recyclerView.setAdapter(new DebugItemList.ItemAdapter(null, 1, null));
                debugDialog.addNewRow().addYesButton();
                debugDialog.show();
            }
        }));
        return videoTestGroup;
    }
}
