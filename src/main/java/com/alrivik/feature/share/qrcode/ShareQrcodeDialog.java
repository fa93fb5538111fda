/*
 * Shows a QR code for a share URL between two tips, above a save button and a cancel button. The
 * constructor encodes the URL into a bitmap once and keeps it for both display and saving. Yes,
 * through QrcodeDialogClickListener, requests a permission, and the callback then calls
 * saveQrcodeToFile, which writes a PNG named by the URL's hashCode through a temporary file.
 * Dismissing the dialog recycles the bitmap, after which a save returns null.
 */
package com.alrivik.feature.share.qrcode;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.config.AuthorizePathConfig;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import dimenutil.DimenUtils;

import java.io.File;
import java.io.FileOutputStream;

import fileutil.FileCleaner;
import ioutil.IoCloseUtil;
import qrshare.QrCodeUtil;
import sharemodel.ShareContent;

import logging.Logger2;

public class ShareQrcodeDialog extends BaseProDialog implements DialogInterface.OnDismissListener {

    private ShareContent shareData;
    private Bitmap qrcodeBitmap;

    public ShareQrcodeDialog(Context context, ShareContent shareData) {
        super(context);
        Logger2.assertNotNull(shareData);
        // The URL must be non-empty because it is the text encoded into the QR code.
        Logger2.assertFalse(TextUtils.isEmpty(shareData.url));
        this.shareData = shareData;

        addNewRow();
        getCurrentRow().setOrientation(LinearLayout.VERTICAL);
        getCurrentRow().setGravity(Gravity.CENTER_HORIZONTAL);

        TextView tips = new TextView(getContext());
        tips.setText(R.string.share_qrcode_tip1);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(16.0f));
        tips.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tipsParams.topMargin = DimenUtils.dpToPx(30.0f);
        getCurrentRow().addView(tips, tipsParams);

        ImageView qrImage = new ImageView(getContext());
        int qrcodeImageLen = DimenUtils.dpToPx(260.0f);
        int padding = DimenUtils.dpToPx(15.0f);
        // The code is 260dp on a side with 15dp padding; the field keeps the bitmap so it can be
        // saved and later recycled.
        qrcodeBitmap = QrCodeUtil.createLogoQrCode(shareData.url, qrcodeImageLen, padding, false);
        qrImage.setImageBitmap(qrcodeBitmap);
        getCurrentRow().addView(qrImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView tips2 = new TextView(getContext());
        tips2.setText(R.string.share_qrcode_tip2);
        tips2.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        tips2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(12.0f));
        getCurrentRow().addView(tips2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        addNewRow().addYesNoButton(ResourceUtil.getString(R.string.share_graffiti_save), AbsProDialog.NO_TEXT);
        setOnClickListener(new QrcodeDialogClickListener(this));
        // The dialog is its own dismiss listener so the bitmap is freed when it closes.
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Guards against recycling twice; setting the field to null makes saveQrcodeToFile return
        // null afterwards.
        if (qrcodeBitmap != null && !qrcodeBitmap.isRecycled()) {
            qrcodeBitmap.recycle();
            qrcodeBitmap = null;
        }
    }

    /**
     * Returns the written file's path, or null if data or bitmap is missing or the write fails.
     */
    static String saveQrcodeToFile(ShareQrcodeDialog dialog) {
        if (dialog.shareData == null || TextUtils.isEmpty(dialog.shareData.url)
                || dialog.qrcodeBitmap == null || dialog.qrcodeBitmap.isRecycled()) {
            return null;
        }
        String qrCode = dialog.shareData.url;
        // The same URL always gives the same name, so saving it again replaces the old file; for
        // example "abc".hashCode() is 96354, giving "96354.png", and a negative hash keeps its
        // minus sign.
        int hash = qrCode.hashCode();
        String fileName = AuthorizePathConfig.getAppSubDirPath("share_qrcode") + File.separator +
                String.valueOf(hash) + ".png";

        return saveImageToLocalDisk(fileName, dialog.qrcodeBitmap);
    }

    /**
     * Writes the bitmap as PNG to outfile + "_tmp" and then renames it to outfile, so the final
     * path only appears once a write has succeeded; returns outfile or null.
     */
    private static String saveImageToLocalDisk(String outfile, Bitmap andToRecycle) {
        if (outfile == null || outfile.trim().length() == 0 || andToRecycle == null) {
            return null;
        }
        boolean saveResult = false;
        // 先写入临时文件，成功后再改名
        File file = new File(outfile + "_tmp");
        // Clears any temp file left over from an earlier attempt.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fOut = null;
        try {
            FileCleaner.prepare(file.getAbsolutePath());
            fOut = new FileOutputStream(file);
            // At this point true only means the stream opened; the compress result below replaces
            // it.
            saveResult = true;
        } catch (Throwable e) {
            // ignore
        }
        if (fOut != null) {
            try {
                // PNG is lossless, so the quality of 100 has no effect on the output.
                saveResult = andToRecycle.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } catch (Throwable e) {
                saveResult = false;
            } finally {
                // The stream is closed whether compress succeeds, fails or throws.
                IoCloseUtil.closeQuietly(fOut);
            }
        }
        if (saveResult) {
            // Reset so that a failed rename or an exception makes the method return null.
            saveResult = false;
            try {
                File realFile = new File(outfile);
                // Removes any earlier file at the target path before the rename.
                if (realFile.exists()) {
                    realFile.delete();
                }
                saveResult = file.renameTo(realFile);
            } catch (Exception e) {
                // ignore
            }
        }
        return saveResult ? outfile : null;
    }
}
