/*
 * Renders one picked picture in the editor grid, with a close button and an overlay that either
 * warns about size or offers a retry. bindData stores the ImageInfo and sizes the controls for the
 * given scene. It then loads the local file if it still exists, or else the thumbnail URL, and
 * chooses the overlay from the size limit and upload state. Clicks on close and on the overlay
 * become PicItemCallback calls carrying the ImageInfo stored by the latest bindData. All three
 * constructors finish in the same initViews.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.pic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.framework.util.ClickThrottle;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import java.io.File;
import java.text.DecimalFormat;

import app.service.api.AdService;
import locator.ServiceLocator;

public class PublishPostPicItemView extends ConstraintLayout implements View.OnClickListener {

    private ImageView picImage;
    private ImageView closeButton;
    private LinearLayout retryLayout;
    private TextView retryText;
    private ImageView retryIcon;

    /**
     * Set by bindData and read by onClick; it stays null until the first bind.
     */
    private ImageInfo imageInfo;

    // 回调
    private PicItemCallback callback;

    public PublishPostPicItemView(Context context) {
        super(context);
        initViews();
    }

    public PublishPostPicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PublishPostPicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates into this view itself, so the ids looked up below must exist in
        // qk_post_publish_pic_item.
        LayoutInflater.from(getContext()).inflate(R.layout.qk_post_publish_pic_item, this);
        picImage = findViewById(R.id.post_add_pic_iv);
        closeButton = findViewById(R.id.post_pic_close_iv);
        retryLayout = findViewById(R.id.post_pic_upload_retry_ll);
        retryText = findViewById(R.id.post_pic_upload_retry_text);
        retryIcon = findViewById(R.id.post_pic_upload_retry_iv);

        retryLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Clipping to the outline rounds the picture's corners to 8 dp, using the view's size at
        // the time the outline is computed.
        picImage.setClipToOutline(true);
        picImage.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        DensityUtils.dip2px(getContext(), 8f));
            }
        });

        // Default light tint at 0.02 strength. bindData raises it to 0.70 for the warning and
        // retry overlays and restores 0.02 otherwise.
        picImage.setColorFilter(SkinHelper.createColorFilter(Color.BLACK, 0.02f));
    }

    public void bindData(ImageInfo imageInfo, String scene) {
        this.imageInfo = imageInfo;

        // The close button is 16 dp in the publish_comment scene and 26 dp in any other scene,
        // including publish_post, which PublishPostAdapter passes.
        ConstraintLayout.LayoutParams layoutParams = (LayoutParams) closeButton.getLayoutParams();
        if (TextUtils.equals(scene, "publish_comment")) {
            layoutParams.width = DensityUtils.dip2px(getContext(), 16f);
            layoutParams.height = DensityUtils.dip2px(getContext(), 16f);
        } else {
            layoutParams.width = DensityUtils.dip2px(getContext(), 26f);
            layoutParams.height = DensityUtils.dip2px(getContext(), 26f);
        }

        String localPath = imageInfo.getFilePath();
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            ServiceLocator.get(AdService.class).loadImage(
                    getContext(),
                    "file://" + localPath,
                    picImage,
                    null
            );
        } else {
            String url = imageInfo.getThumbnailUrl();
            if (!TextUtils.isEmpty(url)) {
                ServiceLocator.get(AdService.class).loadImage(
                        getContext(),
                        url,
                        picImage,
                        getContext().getResources().getDrawable(R.drawable.topic_image_loading)
                );
            }
        }

        LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) retryIcon.getLayoutParams();
        // The retry icon is 16 dp with 8 dp text for publish_comment, and 24 dp with 12 dp text
        // elsewhere.
        if (TextUtils.equals(scene, "publish_comment")) {
            iconLayoutParams.width = DensityUtils.dip2px(getContext(), 16f);
            iconLayoutParams.height = DensityUtils.dip2px(getContext(), 16f);
            retryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        } else {
            iconLayoutParams.width = DensityUtils.dip2px(getContext(), 24f);
            iconLayoutParams.height = DensityUtils.dip2px(getContext(), 24f);
            retryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }

        // 更新重试布局，检测大小，上传中
        if (imageInfo.getSize() > imageInfo.getLimitSize()) {
            // The warning appears only when the size is strictly above the limit; a size equal to
            // the limit passes. limitSize >> 20 turns bytes into whole MiB, so 10485760 >> 20 = 10
            // gives the text 10M, and any fraction is dropped by the shift.
            retryLayout.setVisibility(View.VISIBLE);
            retryText.setText("图片不能超过" + new DecimalFormat("#.#").format(imageInfo.getLimitSize() >> 20) + "M\n请重新选择");
            retryIcon.setImageResource(R.drawable.post_pic_upload_warning_icon);
            picImage.setColorFilter(SkinHelper.createColorFilter(Color.BLACK, 0.70f));
        } else {
            final boolean isUploading = imageInfo.isUploading();
            final boolean uploadSuccess = imageInfo.isUploadSuccess();

            // Pictures that are uploading or already uploaded show no overlay. Any other state
            // within the limit is treated as a failed upload and offers a retry.
            if (isUploading || uploadSuccess) {
                retryLayout.setVisibility(View.GONE);
                picImage.setColorFilter(SkinHelper.createColorFilter(Color.BLACK, 0.02f));
            } else {
                retryLayout.setVisibility(View.VISIBLE);
                retryText.setText("重新上传");
                retryIcon.setImageResource(R.drawable.post_pic_upload_retry_icon);
                picImage.setColorFilter(SkinHelper.createColorFilter(Color.BLACK, 0.70f));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // Removal goes ahead only when a callback is set and ClickThrottle.isFastClick()
            // returns true.
            if (callback != null && ClickThrottle.isFastClick()) {
                callback.onRemove(imageInfo);
            }
        } else if (v == retryLayout) {
            // Retry is ignored for oversized pictures, so tapping the size warning does nothing.
            // It is also ignored while an upload is running, and it is further gated by
            // ClickThrottle.isFastClick().
            if (callback != null && imageInfo.getSize() <= imageInfo.getLimitSize() && !imageInfo.isUploading()) {
                if (ClickThrottle.isFastClick()) {
                    callback.onRetry(imageInfo);
                }
            }
        }
    }

    public interface PicItemCallback {
        public void onRemove(ImageInfo imageInfo);

        public void onRetry(ImageInfo imageInfo);
    }

    public void setCallback(PicItemCallback callback) {
        this.callback = callback;
    }
}
