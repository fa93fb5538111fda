/*
 * Helpers that lead from the search page into the AI studio: they test effect names, load a
 * rounded thumbnail with an icon fallback, act on reference-image upload results and open the
 * result page. Each path that opens the studio hides the search keyboard, builds AiPageArguments,
 * sends them through AiStudioNavigator and then reports entry to MellaZoDialogHelper. Image view
 * changes are posted to ThreadManager as SetIconDrawableTask or SetIconNameTask rather than made
 * inside the Glide callbacks.
 */
package app.quamera;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bririlin.skbase.constant.ToolMode;
import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.feature.quamera.bean.MellaZoJumpData;
import com.alrivik.feature.quamera.dialog.MellaZoDialogHelper;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import aipage.AiPageArguments;
import aipicupload.UploadImageResult;
import appcontext.AppContextHolder;
import messagecenter.MessageCenter;
import util.StringUtils2;

public class MellaZoPageHelper {
    public static boolean isMellaZoEffect(String effect) {
        // True only for the names mellaZoExpand and mellaZoEnhance; any other value gives false.
        return StringUtils2.isEqual(effect, "mellaZoExpand") || StringUtils2.isEqual(effect, "mellaZoEnhance");
    }

    public static void loadThumbnailWithFallback(ImageView imageView, String imageUrl, String effect, boolean skipTint) {
        // A null view or an empty URL returns before any load starts.
        if (imageView == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        ((RequestBuilder) Glide.with(AppContextHolder.getContext())
                .asDrawable()
                .load(imageUrl)
                .transform(new RoundedCorners(ResourceUtil.dpToPx(3.0f))))
                .listener(new RequestListener<Drawable>() {
                    // The listener makes all view changes itself; each callback returns true once
                    // it has posted a task, which by Glide's contract stops the target from
                    // handling that result, and submit() uses no view target at all.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Picks a bundled icon from the effect: for example, mellaZoEnhance gives
                        // search_page_ai_pic_enhance.png, and any other effect gives an empty
                        // name.
                        String icon = StringUtils2.isEqual(effect, "mellaZoEnhance") ? "search_page_ai_pic_enhance.png" :
                                StringUtils2.isEqual(effect, "mellaZoExpand") ? "search_page_ai_pic_expand.png" : "";
                        // With no icon name, nothing is posted and false lets Glide treat the
                        // failure as usual, leaving the view unchanged.
                        if (!TextUtils.isEmpty(icon)) {
                            ThreadManager.post(2, new SetIconNameTask(this, imageView, icon, skipTint));
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The loaded drawable goes to SetIconDrawableTask on the same
                        // ThreadManager queue 2 that the fallback icon uses, with this listener as
                        // owner.
                        ThreadManager.post(2, new SetIconDrawableTask(this, imageView, resource, skipTint));
                        return true;
                    }
                })
                .submit();
    }

    public static void handleUploadResult(boolean isFromCamera, String pageFromPos, AIOssCallbackResponse response, List<UploadImageResult> qualifiedResults, int mode, ImagePickerCallback delegate, AiPageArguments params, Map<String, Object> extras) {
        // With no qualified result, entry is reported with mode == 1 and two false flags, the
        // keyboard is hidden, and the picker reopens after 300 ms with request type 1, carrying
        // the delegate, mode, source and extras.
        if (qualifiedResults == null || qualifiedResults.isEmpty()) {
            MellaZoDialogHelper.onEnterMellaZo(isFromCamera, mode == 1, false, false);
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
            ThreadManager.postDelayed(2, new OpenImagePickerTask(params, 1, delegate, mode, pageFromPos, extras), 300L);
            return;
        }
        // Only the first result with a non-empty URL is acted on, since every branch below
        // returns; null results and results without a URL are skipped, and if none has a URL
        // nothing happens.
        Iterator<UploadImageResult> it = qualifiedResults.iterator();
        while (it.hasNext()) {
            UploadImageResult qualifiedImageResult = it.next();
            if (qualifiedImageResult != null && !TextUtils.isEmpty(qualifiedImageResult.getUrl())) {
                // State 8 opens the studio; state 0 and every other state only show a short toast
                // and stop.
                if (qualifiedImageResult.getUploadState() == 8) {
                    MellaZoJumpData jumpData = qualifiedImageResult.getJumpData();
                    // Without jump data, the thumbnail and cloud URL are empty; since the URL here
                    // is non-empty, only the cloud_alvania source can then mark it as cloud drive.
                    String thumb = jumpData != null ? jumpData.clouddrive_thumbnail : "";
                    String imgUrl = jumpData != null ? jumpData.clouddrive_img_url : "";
                    // Counts as cloud drive when the URL equals the jump data's cloud-drive URL or
                    // the source is cloud_alvania.
                    boolean isCloudDrive = TextUtils.equals(qualifiedImageResult.getUrl(), imgUrl) || "cloud_alvania".equals(qualifiedImageResult.getSource());
                    MessageCenter.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
                    // Unlike the picker path, the upload response is carried into the page
                    // arguments.
                    AiPageArguments aiPageArguments = new AiPageArguments(qualifiedImageResult.getUrl(), true, mode, response, isCloudDrive, true);
                    aiPageArguments.setThumbnailUrl(thumb);
                    // Only the extras map supplies fp_from here; the page arguments' own fp_from
                    // is not used on this path.
                    String fpFrom = "";
                    if (extras != null && extras.containsKey("fp_from")) {
                        Object fpFromValue = extras.get("fp_from");
                        if (fpFromValue instanceof String) {
                            fpFrom = (String) fpFromValue;
                        }
                    }
                    aiPageArguments.setFpFrom(fpFrom);
                    // Same mapping as the picker path: 2 gives super resolution, 1 gives expand,
                    // and anything else sets no tool mode.
                    if (mode == 2) {
                        aiPageArguments.setToolMode(ToolMode.SUPER_RESOLUTION);
                    } else if (mode == 1) {
                        aiPageArguments.setToolMode(ToolMode.EXPAND);
                    }
                    aiPageArguments.setFromPos(pageFromPos);
                    AiStudioNavigator.openAiStudioPage(aiPageArguments);
                    // Entry is reported after navigation, using the expand and reference-image
                    // flags read back from the built arguments.
                    MellaZoDialogHelper.onEnterMellaZo(isFromCamera, aiPageArguments.isExpandMode(), true, aiPageArguments.hasReferenceImage());
                    return;
                } else if (qualifiedImageResult.getUploadState() == 0) {
                    Toast.makeText(AppContextHolder.getApplicationContext(), "\u53c2\u8003\u56fe\u4e0a\u4f20\u4e2d\uff0c\u8bf7\u7a0d\u7b49", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(AppContextHolder.getApplicationContext(), "\u53c2\u8003\u56fe\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
    }

    public static void openSearchBarResultPage(String url) {
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
        // Uses fixed values: mode 1, no upload response, fp_from result_page, position
        // create_searchbar and an empty thumbnail, and the first flag passed to
        // MellaZoDialogHelper is the literal true.
        AiPageArguments aiPageArguments = new AiPageArguments(url, true, 1, null, false, true);
        aiPageArguments.setThumbnailUrl("");
        aiPageArguments.setFpFrom("result_page");
        aiPageArguments.setFromPos("create_searchbar");
        AiStudioNavigator.openAiStudioPage(aiPageArguments);
        MellaZoDialogHelper.onEnterMellaZo(true, aiPageArguments.isExpandMode(), true, aiPageArguments.hasReferenceImage());
    }

    public static void openResultPage(String text, boolean hasImage, String pageSourceId, String fromSource, boolean hasText) {
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
        // text is the page input and, when hasImage is true, also the thumbnail URL, otherwise the
        // thumbnail stays empty; fromSource fills both fp_from and the from position.
        AiPageArguments aiPageArguments = new AiPageArguments(text, true, 1, null, hasImage, true, pageSourceId, hasText);
        aiPageArguments.setThumbnailUrl(hasImage ? text : "");
        aiPageArguments.setFpFrom(fromSource);
        aiPageArguments.setFromPos(fromSource);
        AiStudioNavigator.openAiStudioPage(aiPageArguments);
        MellaZoDialogHelper.onEnterMellaZo(true, aiPageArguments.isExpandMode(), true, aiPageArguments.hasReferenceImage());
    }
}
