package com.alrivik.feature.setting.developer.customize;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.uc.util.base.thread.ThreadManager;
import com.uc.wamafeature.remotefeature.EdgeRemoteRequestManager;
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
import com.alrivik.ui.resource.ResourceUtil;

import apolloconfig.ApolloDownloadConfig;
import appconfig.AppConfig;
import appcontext.AppContextHolder;
import devcallback.ActionCallback;
import devcallback.BooleanValueAccessor;
import devcallback.StringValueAccessor;
import devsetting.ActionItem;
import devsetting.DebugValueItem;
import devsetting.DevSettingGroup;
import projection.ProjectionConfig;
import seekpreview.PreviewSupport;
import util.DimenUtil;
import videoinfo.VideoUtil;

public class VideoDebugSettings {

    public static DevSettingGroup createVideoSettings() {
        DevSettingGroup videoGroup = new DevSettingGroup("Video Test", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        videoGroup.addItem(new DebugValueItem("Apollo version", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL, new StringValueAccessor() {
            @Override
            public Object getValue() {
                return VideoUtil.getCoreVersion(VideoViewType.APOLLO);
            }

            @Override
            public void setValue(Object o) {
            }
        }, false));

        videoGroup.addItem(new ActionItem("Copy apollo, /sdcard/apollo1",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ActionCallback() {
            @Override
            public void execute() {
                VideoDebugUtil.copyApollo();
            }
        }));

        videoGroup.addItem(new ActionItem("ApolloSo在线扫码更新", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ActionCallback() {
            @Override
            public void execute() {
                ApolloSoListener listener = new ApolloSoListener();
                int scanState = ApolloSoScanHelper.sScanState;
                ThreadManager.post(ThreadManager.THREAD_UI, new ApolloSoScanTask(listener));
            }
        }));

        videoGroup.addItem(new ActionItem("Force update ApolloSo",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ActionCallback() {
            @Override
            public void execute() {
                ApolloSoManager.getInstance().forceUpdate();
            }
        }));

        videoGroup.addItem(new DebugValueItem("Apollo download",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return ApolloDownloadConfig.isEnabled();
            }

            @Override
            public void setValue(Object o) {
                boolean enable = (boolean) o;
                SettingFlags.setBoolean("", enable);
            }
        }, true));
        videoGroup.addItem(new DebugValueItem("Apollo SeekPreview",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return PreviewSupport.isSeekPreviewEnabled();
            }

            @Override
            public void setValue(Object o) {
                boolean enable = (boolean) o;
                PreviewSupport.setSeekPreviewEnabled(enable);
            }
        }, true));

        videoGroup.addItem(new DebugValueItem("Projection Enhance Apollo",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanValueAccessor() {
            @Override
            public Object getValue() {
                return ProjectionConfig.isEnhancedApolloEnabled();
            }

            @Override
            public void setValue(Object o) {
                boolean enable = (boolean) o;
                AppConfig.getInstance().putBoolean("video_projection_enhanced_apollo_enable",
                        enable);
            }
        }, true));

        DevSettingGroup vtGroup = new DevSettingGroup("VelneVan",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);

        vtGroup.addItem(new DebugValueItem("Force new AI Animation",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new ForceNewAiAnimationSetting(), false));

        videoGroup.addItem(vtGroup);

        videoGroup.addItem(new ActionItem("Sync Edge", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ActionCallback() {
            @Override
            public void execute() {
                EdgeRemoteRequestManager.INSTANCE.fetchRemoteConfig(null);
            }
        }));

        videoGroup.addItem(new ActionItem("Get Edge", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ActionCallback() {
            @Override
            public void execute() {
                String data = EdgeRemoteRequestManager.INSTANCE.getCachedValue("cms_cms_insight_res");
                if (!TextUtils.isEmpty(data)) {
                    ClipboardManager clipboardManager = (ClipboardManager) AppContextHolder.getApplication().getSystemService("clipboard");
                    ClipData clipData = ClipData.newPlainText("CMS_INSIGHT_RES", data);
                    clipboardManager.setPrimaryClip(clipData);
                }
            }
        }));

        videoGroup.addItem(new ActionItem("", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ActionCallback() {
            @Override
            public void execute() {
                DebugItemList logDialog = DebugItemList.INSTANCE;
                BaseProDialog dialog = new BaseProDialog(AppContextHolder.getApplication());
                dialog.addNewRow().addTitle("");
                RecyclerView recyclerView = new RecyclerView(AppContextHolder.getApplication());
                recyclerView.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
                int resourceMode = ResourceUtil.sMode;
                dialog.addNewRow().addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(500.0F)));
                DebugItemList.ItemAdapter adapter = new DebugItemList.ItemAdapter(null, 1, null);
                recyclerView.setAdapter(adapter);
                dialog.addNewRow().addYesButton();
                dialog.show();
            }
        }));
        return videoGroup;
    }

}
