/*
 * Shows a feedback dialog with a group number that can be copied and a QR code image that can be
 * saved, both filled from CMS config key "doc_feedback_entry" when present. initView builds the
 * layout and attaches the listeners before it reads the config, so the listeners exist even when
 * no config is found. A long press on the QR code opens a small save popup. Tapping the popup
 * posts saveQrCode through AudioThreadHelper and dismisses the popup via
 * PopupDismissClickListener. saveQrCode reads the drawable that Glide has loaded into qrCodeView
 * at that moment.
 */
package com.uc.application.novel.readerbusiness.opera.clouddrive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.annotation.JSONField;
import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClipboardHelper;
import com.uc.asm.bcmod.java_io_File;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import appconfig.ConfigHelper;
import image.RoundBackground;
import novel.skin.NovelSkinResources;
import app.skin2.SkinUtils;
import readerhost.ReaderHost;
import tts.audio.AudioThreadHelper;
import util.DimenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class CloudDriveNovelAdviseDialog extends BaseProDialog {
    /**
     * Kept as a field because the static saveQrCode reaches it through the dialog instance to read
     * the displayed drawable.
     */
    private ImageView qrCodeView;

    /**
     * CMS business data mapped from the JSON keys group_no and qrcode_url; initView reads only the
     * first entry of the list.
     */
    public static class NovelFeedbackConfig extends BaseCMSBizData {
        @JSONField(name = "group_no")
        public String groupNo;
        @JSONField(name = "qrcode_url")
        public String qrcodeUrl;
    }
    /**
     * Builds the whole view in the constructor, so the dialog is complete before any caller shows
     * it.
     */
    public CloudDriveNovelAdviseDialog(final ReaderHost mController) {
        super(mController.getActivity());
        initView();
    }

    private void initView() {
        ViewGroup.LayoutParams layoutParams = mRoot.getLayoutParams();
        layoutParams.width = DimenUtil.getScreenWidth();
        int density = ResourceUtil.sDensity;
        layoutParams.height = DimenUtil.dpToPx(500);
        mRoot.setLayoutParams(layoutParams);
        mRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflated with a null parent, so the LinearLayout params set below decide its width and
        // margins inside mRoot.
        ConstraintLayout container = (ConstraintLayout) getLayoutInflater().inflate(R.layout.clouddrive_novel_advise_dialog_layout, null);
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.leftMargin = DimenUtil.dpToPx(30);
        containerLayoutParams.rightMargin = DimenUtil.dpToPx(30);
        containerLayoutParams.topMargin = DimenUtil.dpToPx(30);
        mRoot.addView(container, containerLayoutParams);
        View qrCodeContain = container.findViewById(R.id.clouddrive_qrcode_contain);
        qrCodeContain.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), ResourceUtil.getColor("OnPage_Bg_Grey")));
        TextView tvTitle = (TextView) container.findViewById(R.id.clouddrive_group_title);
        tvTitle.setTextColor(ResourceUtil.getColor("text_grey1"));
        ((TextView) container.findViewById(R.id.clouddrive_head_detail)).setTextColor(mContext.getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        ((TextView) container.findViewById(R.id.clouddrive_advise_text)).setTextColor(mContext.getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
        // Unlike the other lookups, these two go through the dialog rather than container, so they
        // rely on container having been added to mRoot just above.
        LinearLayout groupContainLayout = (LinearLayout) findViewById(R.id.clouddrive_group_contain);
        TextView groupNumberView = (TextView) findViewById(R.id.clouddrive_group_number);
        groupContainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies whatever the number view shows when tapped: the CMS group number if one
                // was applied, otherwise the layout's default text.
                ClipboardHelper.create(getContext()).copyText(groupNumberView.getText());
                ToastManager.getInstance().showToast("群号已复制", Toast.LENGTH_SHORT);
            }
        });
        addNoButton("我知道了");

        // Fetched here, but applied only after the listeners are set up, so a missing config still
        // leaves a working dialog.
        CMSData config = CMSService.getInstance().getDataConfig("doc_feedback_entry", NovelFeedbackConfig.class);
        qrCodeView = container.findViewById(R.id.clouddrive_group_qrcode);
        qrCodeView.setLongClickable(true);
        qrCodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Context context = getContext();
                AdvisePopupWindow advisePopupWindow = new AdvisePopupWindow(context);
                // The popup is built fresh on every long press, so each press creates a new
                // window.
                int popupDensity = ResourceUtil.sDensity;
                int radius = DimenUtil.dpToPx(7);
                // The popup's rounded background takes its color from the novel skin for the
                // current skin index, which keeps it in step with the reader theme.
                ShapeDrawable shapeDrawable = ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, NovelSkinResources.getBackgroundColor(SkinUtils.getSkinIndex(context)));
                LinearLayout popupVew = new LinearLayout(context);
                popupVew.setGravity(Gravity.CENTER);
                popupVew.setBackground(shapeDrawable);
                ImageView popIconView = new ImageView(context);
                popIconView.setImageResource(R.drawable.quark_clouddrive_novel_group_qrcode_download);
                // In night mode the download icon is tinted white.
                if (ConfigHelper.isNightMode()) {
                    popIconView.setColorFilter(Color.WHITE);
                }
                LinearLayout.LayoutParams iconLayoutParam = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
                popupVew.addView(popIconView, iconLayoutParam);
                TextView popText = new TextView(context);
                popText.setText("保存");
                popText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                popText.setTextColor(context.getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
                LinearLayout.LayoutParams textInputLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textInputLayoutParam.leftMargin = DimenUtil.dpToPx(5);
                popupVew.addView(popText, textInputLayoutParam);
                advisePopupWindow.setContentView(popupVew);
                // No window background is set, so the rounded ShapeDrawable on popupVew is the
                // only visible background.
                advisePopupWindow.setBackgroundDrawable(null);
                advisePopupWindow.setWidth(DimenUtil.dpToPx(92));
                advisePopupWindow.setHeight(DimenUtil.dpToPx(44));
                advisePopupWindow.setOutsideTouchable(true);
                // groupContainLayout is passed only as the anchor that supplies the window.
                // Gravity.CENTER with 0,0 offsets centers the popup in that window.
                advisePopupWindow.showAtLocation(groupContainLayout, Gravity.CENTER, 0, 0);
                View.OnClickListener saveClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The save, which compresses and writes the file, is posted through
                        // AudioThreadHelper rather than run inside the click callback.
                        AudioThreadHelper.post(new Runnable() {
                            @Override
                            public void run() {
                                saveQrCode(CloudDriveNovelAdviseDialog.this);
                            }
                        });
                    }
                };
                // The wrapper runs saveClickListener first and then dismisses the popup, so one
                // tap both queues the save and closes the popup.
                popupVew.setOnClickListener(new PopupDismissClickListener(advisePopupWindow, saveClickListener));
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // With no config, the group number and QR image keep the values from the layout.
        if (config == null) {
            return;
        }
        List feedbackBizDataList = config.getBizDataList();
        if (feedbackBizDataList != null && !feedbackBizDataList.isEmpty()) {
            NovelFeedbackConfig feedbackConfig = (NovelFeedbackConfig) feedbackBizDataList.get(0);
            groupNumberView.setText(feedbackConfig.groupNo);
            // Glide loads the image asynchronously, so a save made before the load finishes
            // captures whatever drawable the view holds at that time.
            Glide.with(getContext()).load(feedbackConfig.qrcodeUrl).into(qrCodeView);
        }
    }

    static class AdvisePopupWindow extends PopupWindow {
        public AdvisePopupWindow(Context context) {
            super(context);
        }
    }

    /**
     * Writes the QR drawable as a quality-100 JPEG named "<current millis>.jpg" into the public
     * Pictures directory. It then broadcasts a media scan for the file.
     * Any exception is caught, and in that case a failure toast is shown.
     */
    static void saveQrCode(CloudDriveNovelAdviseDialog dialogInstance) {
        File downPath = android.os.Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        // Creates the Pictures directory when it is missing, so the FileOutputStream below has a
        // parent folder to write into.
        if (!downPath.exists()) {
            java_io_File.mkdir(downPath);
        }
        // The name comes from the current time in milliseconds, for example 1700000000000.jpg. If
        // a file with the same name already exists, FileOutputStream overwrites it.
        String name = System.currentTimeMillis() + ".jpg";
        File file = new File(downPath, name);
        try {
            Bitmap bitmap = RoundBackground.toBitmap(dialogInstance.qrCodeView.getDrawable());
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            Context ctx = dialogInstance.getContext();
            // The media scan broadcast is sent only after the stream has been flushed and closed,
            // so the scanner sees the complete JPEG.
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

            // Reached only after the write and broadcast have both completed
            // without throwing.
            ToastManager.getInstance().showToast("已保存至相册", Toast.LENGTH_SHORT);
        } catch (Exception e) {
            ToastManager.getInstance().showToast("保存失败", Toast.LENGTH_SHORT);
        }
    }
}
