package com.alrivik.feature.clouddrive.newshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrivik.ui.toast.ToastManager;
import com.bririlin.kmp.kmp_clouddrive.share.model.CloudShareTarget;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import dimen.DimenUtils;
import sharemodel.ShareContent;

/**
 * The content of the cloud drive share panel: the apps the link can go to and the panel's
 * functions. Sharing with a passcode switches the panel into its private share state, which the
 * close button leaves first. The callback learns when the panel is done, dismissed or cancelled.
 */
public class CloudShareContentLayout extends ScrollView implements ShareItemListener {
    /** Default value of an int setting of the panel. */
    public static final int DEFAULT_INT = 0;
    /** The flag state a panel starts with. */
    public static final int INIT_FLAG = 0;
    /** The flags of a share logged with its target (none set). */
    public static final int FLAGS = 0;

    /** What the panel tells its host; each host takes the events it needs. */
    public interface ShareCallback {
        /** A share was handed on; the panel is done. */
        default void onFinished() {
        }

        default void onDismiss() {
        }

        default void cancel() {
        }

        default void onCancel() {
        }
    }

    private final Object shareData;
    private final ShareCallback callback;
    private final CloudShareTheme.ThemeType themeType;
    private final CloudShareResultCallback resultCallback;
    private final Object shareContent;
    private final LinearLayout container;
    private final LinearLayout mainSection;
    private final LinearLayout privateSection;
    private boolean privateShare;

    public CloudShareContentLayout(Context context, Object shareData, ShareCallback callback,
                                   CloudShareTheme.ThemeType themeType, CloudShareResultCallback resultCallback) {
        this(context, shareData, callback, themeType, resultCallback, null);
    }

    public CloudShareContentLayout(Context context, Object shareData, ShareCallback callback,
                                   CloudShareTheme.ThemeType themeType, CloudShareResultCallback resultCallback,
                                   Object shareContent) {
        super(context);
        this.shareData = shareData;
        this.callback = callback;
        this.themeType = themeType != null ? themeType : CloudShareTheme.ThemeType.DAY;
        this.resultCallback = resultCallback;
        this.shareContent = shareContent;
        setVerticalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mainSection = new LinearLayout(context);
        mainSection.setOrientation(LinearLayout.VERTICAL);
        int margin = DimenUtils.dpToPx(20f);
        LinearLayout.LayoutParams listLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        listLp.setMargins(margin, margin, 0, 0);
        mainSection.addView(new CloudShareHorizontalList(context, appItems(), DimenUtils.dpToPx(32f), this.themeType, this),
                listLp);
        LinearLayout.LayoutParams funLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        funLp.setMargins(margin, margin, 0, margin);
        mainSection.addView(new CloudShareHorizontalList(context, functionItems(), DimenUtils.dpToPx(24f), this.themeType, this),
                funLp);
        container.addView(mainSection);

        privateSection = new LinearLayout(context);
        privateSection.setOrientation(LinearLayout.VERTICAL);
        privateSection.setVisibility(GONE);
        TextView tip = new TextView(context);
        tip.setText("已开启提取码分享，链接和提取码将一起复制");
        tip.setGravity(Gravity.CENTER);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(13f));
        tip.setTextColor(CloudShareTheme.SColor.TextGrey2.toColor(this.themeType));
        privateSection.addView(tip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtils.dpToPx(48f)));
        LinearLayout.LayoutParams privateLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        privateLp.setMargins(margin, 0, 0, margin);
        privateSection.addView(new CloudShareHorizontalList(context, appItems(), DimenUtils.dpToPx(32f), this.themeType, this),
                privateLp);
        container.addView(privateSection);
    }

    private static List<CloudShareItem> appItems() {
        return Arrays.asList(CloudShareItem.SHARE_WECHAT_FRIENDS, CloudShareItem.SHARE_QQ_FRIENDS,
                CloudShareItem.SHARE_WEIBO, CloudShareItem.SHARE_DING);
    }

    private static List<CloudShareItem> functionItems() {
        return Arrays.asList(CloudShareItem.SHARE_FUN_COPY_LINK, CloudShareItem.SHARE_FUN_URL_PASSCODE,
                CloudShareItem.SHARE_FUN_SAVE_TO_LOCAL_IMG, CloudShareItem.SHARE_FUN_MORE);
    }

    public Object getShareData() {
        return shareData;
    }

    public CloudShareResultCallback getResultCallback() {
        return resultCallback;
    }

    /** Whether the panel is in its share-with-passcode state. */
    public boolean isPrivateShare() {
        return privateShare;
    }

    /** The close button in the private state goes back to the plain panel. */
    public void onCloseInPrivateShare() {
        exitPrivateShare();
    }

    public void exitPrivateShare() {
        privateShare = false;
        privateSection.setVisibility(GONE);
        mainSection.setVisibility(VISIBLE);
    }

    private void enterPrivateShare() {
        privateShare = true;
        mainSection.setVisibility(GONE);
        privateSection.setVisibility(VISIBLE);
    }

    /** The title a function entry shows; the default when the panel names none of its own. */
    public String getFunctionItemDisplayTitle(CloudShareItem item, String defaultTitle) {
        if (item == CloudShareItem.SHARE_FUN_URL_PASSCODE && privateShare) {
            return "复制链接和提取码";
        }
        return defaultTitle != null ? defaultTitle : CloudShareHorizontalList.titleOf(item);
    }

    /** The icon a function entry shows; the default unless the entry is the one switched on. */
    public CloudShareTheme.SDrawable getFunctionItemDisplayIcon(CloudShareItem item, CloudShareTheme.SDrawable defaultIcon) {
        if (item == CloudShareItem.SHARE_FUN_URL_PASSCODE) {
            return privateShare ? CloudShareTheme.SDrawable.CheckSelected : CloudShareTheme.SDrawable.CheckUnSelected;
        }
        return defaultIcon;
    }

    @Override
    public void onShareItemSelected(CloudShareItem item) {
        if (item == CloudShareItem.SHARE_FUN_URL_PASSCODE) {
            enterPrivateShare();
            return;
        }
        if (item == CloudShareItem.SHARE_FUN_SAVE_TO_LOCAL_IMG) {
            saveToAlbum(this, resultCallback);
            return;
        }
        CloudShareTarget target = item.getTarget();
        if (target != null && shareContent instanceof ShareContent) {
            CloudShareHelper2.INSTANCE.shareToTarget((ShareContent) shareContent, target);
            if (callback != null) {
                callback.onFinished();
            }
        } else if (callback != null) {
            callback.onDismiss();
        }
    }

    /**
     * Saves the panel's share card (the layout as a picture) to the album; the result shows as a
     * toast on the main thread.
     */
    public static void saveToAlbum(CloudShareContentLayout layout, CloudShareResultCallback task) {
        if (layout == null || layout.getWidth() <= 0 || layout.getHeight() <= 0) {
            ThreadManager.post(ThreadManager.THREAD_UI, () -> ToastManager.getInstance().showToast("保存失败", 0));
            return;
        }
        View content = layout.container;
        int height = Math.max(1, content.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        Context context = layout.getContext();
        ThreadManager.post(ThreadManager.THREAD_WORK, () -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            bitmap.recycle();
            boolean saved = CloudShareImageSaver.INSTANCE.savePngToAlbum(context, out.toByteArray(),
                    "share_" + System.currentTimeMillis() + ".png");
            ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                ToastManager.getInstance().dismiss();
                ToastManager.getInstance().showToast(saved ? "已保存到相册" : "保存失败", 0);
            });
        });
    }
}
