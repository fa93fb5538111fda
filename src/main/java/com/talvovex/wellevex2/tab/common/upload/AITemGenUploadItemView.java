package com.talvovex.wellevex2.tab.common.upload;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.uc.widget.round.RoundedFrameLayout;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * Single reference-image slot of the template generation panel. It shows the item's image and
 * its upload status, and turns taps into the actions its owner handles: 0 remove, 1 retry the
 * upload, 2 tap on the image, 3 tap on the empty slot.
 *
 * The item's status is read from its page index, as the upload listeners write it: 1 uploading
 * (progress in the page count), 2 failed; any other value shows the image as it is.
 */
public class AITemGenUploadItemView extends FrameLayout {

    private static final int STATUS_UPLOADING = 1;
    private static final int STATUS_FAILED = 2;

    public interface ActionCallback {
        void onAction(int action);
    }

    private final RoundedFrameLayout roundedContainer;
    private final TextView addView;
    private final ImageView uploadImageView;
    private final TextView statusText;
    private final ImageView closeButton;

    @Nullable
    private UploadFileItem fileItem;
    private boolean replaceMode = false;
    @Nullable
    private ActionCallback actionCallback;

    public AITemGenUploadItemView(@NonNull Context context) {
        super(context);

        roundedContainer = new RoundedFrameLayout(context);
        roundedContainer.setRadius(DimenUtil.dpToPx(12f));
        addView(roundedContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addView = new TextView(context);
        addView.setText("+");
        addView.setGravity(Gravity.CENTER);
        addView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f);
        addView.setOnClickListener(new UploadOption3ClickListener(this));
        roundedContainer.addView(addView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        uploadImageView = new ImageView(context);
        uploadImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        uploadImageView.setOnClickListener(new UploadOption2ClickListener(this));
        roundedContainer.addView(uploadImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextColor(Color.WHITE);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        statusText.setBackgroundColor(0x66000000);
        statusText.setOnClickListener(new UploadOption1ClickListener(this));
        roundedContainer.addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        closeButton = new ImageView(context);
        closeButton.setImageDrawable(ResourceUtil.getDrawable(R.drawable.as_ai_gen_refer_close));
        closeButton.setOnClickListener(new UploadOption0ClickListener(this));
        int closeSize = DimenUtil.dpToPx(20f);
        LayoutParams closeParams = new LayoutParams(closeSize, closeSize);
        closeParams.gravity = Gravity.TOP | Gravity.END;
        addView(closeButton, closeParams);

        applyTheme();
        refresh();
    }

    /** Passes an action to the callback set on the view, if any. */
    static void notifyAction(AITemGenUploadItemView view, int action) {
        ActionCallback callback = view.actionCallback;
        if (callback != null) {
            callback.onAction(action);
        }
    }

    /** The item the view shows now; image loads check it to drop results of an older item. */
    static UploadFileItem peekFileItem(AITemGenUploadItemView view) {
        return view.fileItem;
    }

    public void setOnActionCallback(@Nullable ActionCallback callback) {
        actionCallback = callback;
    }

    @Nullable
    public UploadFileItem getFileItem() {
        return fileItem;
    }

    public ImageView getUploadImageView() {
        return uploadImageView;
    }

    public boolean isReplaceMode() {
        return replaceMode;
    }

    public void setReplaceMode(boolean replaceMode) {
        this.replaceMode = replaceMode;
    }

    /**
     * Binds the item and redraws the slot. The image is loaded again only when the item's source
     * changed, so the status redraws during an upload do not reload it.
     */
    public void setFileItem(@Nullable UploadFileItem item) {
        String oldSource = sourceOf(fileItem);
        fileItem = item;
        String newSource = sourceOf(item);
        if (item == null || TextUtils.isEmpty(newSource)) {
            uploadImageView.setImageDrawable(null);
        } else if (!TextUtils.equals(oldSource, newSource) || uploadImageView.getDrawable() == null) {
            Glide.with(getContext()).load(newSource).centerCrop().into(uploadImageView);
            if (item.getPendingWidth() == 0 || item.getPendingHeight() == 0) {
                Glide.with(getContext()).load(newSource).into(new UploadThumbnailTarget(this, item));
            }
        }
        refresh();
    }

    public void applyTheme() {
        roundedContainer.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey1"));
        addView.setTextColor(ResourceUtil.getColor("Text_Black"));
    }

    private void refresh() {
        UploadFileItem item = fileItem;
        boolean hasItem = item != null;
        addView.setVisibility(hasItem ? View.GONE : View.VISIBLE);
        uploadImageView.setVisibility(hasItem ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(hasItem ? View.VISIBLE : View.GONE);
        if (!hasItem) {
            statusText.setVisibility(View.GONE);
            return;
        }
        int status = item.getPageIndex();
        if (status == STATUS_UPLOADING) {
            statusText.setText(item.getPageCount() + "%");
            statusText.setClickable(false);
            statusText.setVisibility(View.VISIBLE);
        } else if (status == STATUS_FAILED) {
            statusText.setText("重试");
            statusText.setClickable(true);
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    /** A local file is shown while it has one, otherwise the item's url. */
    @Nullable
    private static String sourceOf(@Nullable UploadFileItem item) {
        if (item == null) {
            return null;
        }
        String local = item.getLocalPath();
        if (!TextUtils.isEmpty(local) && !"template".equals(local)) {
            return local;
        }
        return item.getUrl();
    }
}
