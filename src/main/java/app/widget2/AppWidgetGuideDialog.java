/*
 * Builds a guide dialog in its constructor: a bold title row, then a content row with either a
 * short text or a looping video, then a yes/no button row. Two checks choose the branch: whether
 * Build.BRAND equals one fixed brand string, and whether CloudDriveHelper.isCloudDriveApp() is
 * true. The text appears only when both checks are false. The sourceTag selects a separate video
 * for tags containing "album" and, in show(), decides whether an exposure statistic is sent.
 * dismiss() stops the video so playback does not continue after the dialog closes.
 */
package app.widget2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.apollo.widget.VideoView;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.rounded.RoundedFrameLayout;

import java.util.HashMap;

import cms.CmsConfig;

import util.StringUtils2;

import util.DimenUtil;

import cloud.alvania.backup.BackupHelper;

@SuppressLint({"ViewConstructor"})
public class AppWidgetGuideDialog extends BaseProDialog {
    // Read in the constructor to choose the video, then kept for show().
    private final String sourceTag;
    // Stays null when the text branch runs; dismiss() checks for that before stopping playback.
    VideoView videoView;

    public AppWidgetGuideDialog(@NonNull Context context, @NonNull String sourceTag) {
        super(context);
        this.sourceTag = sourceTag;
        this.addNewRow();
        LinearLayout curRow = this.getCurrentRow();
        curRow.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this.getContext());
        String bran = Build.BRAND;
        // This comparison selects the title here and, together with isCloudDriveApp(), also the
        // content and the no-button label below.
        boolean isVivoPhone = StringUtils2.isEqual("vivo", bran);
        title.setText(ResourceUtil.getString(isVivoPhone ? R.string.app_widget_guide_dialog_title : R.string.app_widget_guide_dialog_how_title));
        // The size is converted from dip here first.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20.0F));
        title.getPaint().setFakeBoldText(true);
        // The bottom padding is 0, so the gap to the content comes from contentLp's 30dp top
        // margin.
        title.setPadding(DimenUtil.dpToPx(30.0F), DimenUtil.dpToPx(30.0F), DimenUtil.dpToPx(30.0F), 0);
        this.addThemeChangeableWidget(title, "default_maintext_gray");
        curRow.addView(title);
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLp.topMargin = DimenUtil.dpToPx(30.0F);
        contentLp.leftMargin = DimenUtil.dpToPx(30.0F);
        contentLp.rightMargin = DimenUtil.dpToPx(30.0F);
        this.addNewRow(Gravity.CENTER_VERTICAL, contentLp);
        curRow = this.getCurrentRow();
        curRow.setOrientation(LinearLayout.VERTICAL);
        String video;
        // Text only when neither check holds, so a cloud drive app gets the video whatever the
        // brand.
        if (!isVivoPhone && !CloudDriveHelper.isCloudDriveApp()) {
            TextView desc = new TextView(this.getContext());
            desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14.0F));
            desc.setText(ResourceUtil.getString(R.string.app_widget_guide_dialog_how_content));
            this.addThemeChangeableWidget(desc, "default_maintext_gray");
            curRow.addView(desc);
        } else {
            RoundedFrameLayout layout = new RoundedFrameLayout(this.getContext());
            layout.setRadius(DimenUtil.dpToPx(12.0F));
            this.videoView = new VideoView(this.getContext());
            // The cloud drive check wins over an album sourceTag; only when neither applies is the
            // URL read from CmsConfig, with a built-in default.
            if (CloudDriveHelper.isCloudDriveApp()) {
                video = "https://cdn.sm.cn/static/26/05/11/34cfd34fe27847b07aff101aca167523.mp4";
            } else if (!TextUtils.isEmpty(sourceTag) && sourceTag.contains("album")) {
                video = "https://cdn.sm.cn/static/26/05/15/ea4f430d70fd69c4e5bb0fbdfa84b3a5.mp4";
            } else {
                video = CmsConfig.getString("cms_app_widget_vivo_video_url", "https://cloud.oblenex.taobao.com/play/u/null/p/1/e/6/t/1/436053916093.mp4");
            }

            this.videoView.setVideoURI(Uri.parse(video));
            // Playback starts while the dialog is still being built, before show() is called.
            this.videoView.start();
            // The listener restarts the player at the end of each run, so the clip loops until
            // dismiss() removes it.
            this.videoView.setOnCompletionListener(new ReplayOnCompletion());
            int radius = DimenUtil.dpToPx(0.0F);
            Drawable bgDrawable = ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, -10790053);
            this.videoView.setBackground(bgDrawable);
            // The height keeps a 189:300 ratio to the width left after subtracting 60dp, which
            // equals contentLp's two 30dp side margins. For example, a 1080px screen at density 3
            // gives (1080 - 180) * 189 / 300 = 567px, with integer division truncating any
            // remainder.
            layout.addView(this.videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (DeviceInfo3.ScreenUtilHelper.getDeviceWidth() - DimenUtil.dpToPx(60.0F)) * 189 / 300));
            curRow.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Uses the same condition as the content branch, so the text layout and the video layout
        // get different labels.
        String no = ResourceUtil.getString(!isVivoPhone && !CloudDriveHelper.isCloudDriveApp() ? R.string.app_widget_guide_dialog_how : R.string.app_widget_guide_dialog_no);
        String mesg = ResourceUtil.getString(R.string.app_widget_guide_dialog_yes);
        this.addNewRow().addYesNoButton(mesg, no);
        this.setYesButtonDefaultStyle();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (this.videoView != null) {
            // The listener is cleared before stopping, so a final completion event cannot call
            // start() again.
            this.videoView.setOnCompletionListener(null);
            this.videoView.stopPlayback();
            this.videoView.destroyDrawingCache();

        }
    }

    @Override
    public void show() {
        // The statistic is sent on every show() whose sourceTag contains "album", not once per
        // dialog.
        super.show();
        String sTab = this.sourceTag;
        if (!TextUtils.isEmpty(sTab) && sTab.contains("album")) {
            HashMap<String, String> map = new HashMap<>();
            // album_backup_state is 1 when BackupHelper.isPathDenied reports the image path as
            // denied, otherwise 0.
            int albumBackupState = BackupHelper.isPathDenied("IMAGE") ? 1 : 0;
            map.put("album_backup_state", String.valueOf(albumBackupState));
            map.put("entry", "quarkhome");
            CloudDriveStats.onExposure(CloudDriveStats.buildStatInfo("go_to_desktop_panel", "go_to_desktop", "panel"), map);
        }

    }
}
