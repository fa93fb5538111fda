/*
 * Builds the test-paper camera's bottom menu: a vertical layout holding one ActionLayout whose
 * only child is a thumbnail item at the right edge. The outer view's public methods pass straight
 * through to the ActionLayout. The ActionLayout reads the TestPaperViewModel result data for the
 * image count and latest image, and it resolves file paths from CacheManager's image cache, trying
 * the corrected image before the original. For animated captures, showThumbnail hands the bitmap,
 * crop bounds and path to TakePicPreviewView, posting showTips true first and false again in the
 * completion callback. Every method defers to surgeon$dispatch under its id when InstrumentAPI
 * supports it.
 */
package com.alrivik.feature.study.main.testpaper;

import android.graphics.RectF;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.main.TakePicPreviewView;
import com.alrivik.feature.study.home.view.PaperActionItemView;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.testpaper.result.PaperResultData;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import util.DimenUtil;
import app.camera.viewmodel.BottomMenuPresenter;

/**
 * 试卷相机底部菜单，显示缩略图，可带缩略图动画
 */
@SuppressLint("ViewConstructor")
public class TestPaperCameraBottomMenuView extends LinearLayout {
    private static transient ISurgeon $surgeonFlag;

    private final LifecycleOwner lifecycleOwner;
    private ActionLayout actionLayout;
    private BottomMenuVModel menuViewModel;
    private TestPaperViewModel studyContext;

    public TestPaperCameraBottomMenuView(Context context, @NonNull TestPaperViewModel testPaperViewModel, LifecycleOwner lifecycleOwner) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        this.lifecycleOwner = lifecycleOwner;
        studyContext = testPaperViewModel;
        menuViewModel = testPaperViewModel.getComponent(BottomMenuVModel.class);
        // Disables the menu config of the BottomMenuPresenter fetched from the same view model, as
        // a side effect of building this view.
        testPaperViewModel.getComponent(BottomMenuPresenter.class).getMenuConfig().setEnabled(false);

        // Must come after studyContext and menuViewModel are assigned, because the ActionLayout
        // constructor calls showLatestThumbnail, which reads studyContext, and sets a click
        // listener that uses menuViewModel.
        actionLayout = new ActionLayout(context);

        // The layout is wrap-content wide and fills the height, with 18dp above and below; gravity
        // END aligns it to the end side inside this vertical layout.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParam.topMargin = DimenUtil.dpToPx(18f);
        layoutParam.bottomMargin = DimenUtil.dpToPx(18f);
        layoutParam.gravity = Gravity.END;
        addView(actionLayout, layoutParam);
    }

    public void hideThumbnail() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        actionLayout.hideThumbnail();
    }

    /*
     * 显示缩略图 动画在这里进行
     */
    public void showThumbnail(PaperImageInfo paperImageInfo, Bitmap inputBitmap, TakePicPreviewView takePicPreviewView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, paperImageInfo, inputBitmap, takePicPreviewView});
            return;
        }
        actionLayout.showThumbnail(paperImageInfo, inputBitmap, takePicPreviewView);
    }

    public void refreshThumbnail() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        actionLayout.showLatestThumbnail();
    }

    public RoundedImageView getThumbnailImageView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (RoundedImageView) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return actionLayout.getThumbnailImageView();
    }

    /**
     * Declared as an inner class rather than a static one, so it reads the enclosing view's
     * menuViewModel and studyContext directly.
     */
    public class ActionLayout extends FrameLayout {
        private static transient ISurgeon $surgeonFlag;
        private PaperActionItemView thumbnailView;

        public ActionLayout(Context context) {
            super(context);

            // The view building (id "5") and the initial showLatestThumbnail (id "1") are checked
            // separately, so either one can be dispatched without the other.
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                surgeon.surgeon$dispatch("5", new Object[]{this});
            } else {
                //缩略图
                Context context1 = getContext();
                thumbnailView = new PaperActionItemView(context1);
                // The thumbnail starts GONE, while the hide paths use INVISIBLE; showThumbnail
                // checks for GONE specifically before animating.
                thumbnailView.setVisibility(GONE);
                // A click emits null on the view model's thumbnail click event, so listeners
                // receive no payload.
                thumbnailView.setOnClickListener(view -> menuViewModel.getThumbnailClickEvent().emit(null));
                // The thumbnail is 66dp wide and wrap-content tall, sits 12dp from the right edge
                // and is centred vertically.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(66f), ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = DimenUtil.dpToPx(12f);
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                addView(thumbnailView, layoutParams);
            }

            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "1")) {
                surgeon1.surgeon$dispatch("1", new Object[]{this});
            } else {
                showLatestThumbnail();
            }
        }

        //根据缓存id取图片路径，取不到时返回null
        private String resolveImagePath(String imageCacheId) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                return (String) surgeon.surgeon$dispatch("4", new Object[]{this, imageCacheId});
            }
            // The cache entry is checked as ImageCacheEntry first and then as CacheEntry; a cache
            // miss or any other entry type falls through to null.
            CacheEntry2 cacheEntry2 = CacheManager.getInstance().getImageCache().get(imageCacheId);
            if (cacheEntry2 instanceof CacheEntry2.ImageCacheEntry) {
                return ((CacheEntry2.ImageCacheEntry) cacheEntry2).getFilePath();
            } else if (cacheEntry2 instanceof CacheEntry2.CacheEntry) {
                return ((CacheEntry2.CacheEntry) cacheEntry2).getFilePath();
            }
            return null;
        }

        public void hideThumbnail() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "7")) {
                surgeon.surgeon$dispatch("7", new Object[]{this});
                return;
            }
            // INVISIBLE keeps the thumbnail's layout space, so the surrounding layout does not
            // shift when it is hidden.
            thumbnailView.setVisibility(INVISIBLE);
        }

        public void showThumbnail(PaperImageInfo paperImageInfo, Bitmap inputBitmap, TakePicPreviewView takePicPreviewView) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                surgeon.surgeon$dispatch("3", new Object[]{this, paperImageInfo, inputBitmap, takePicPreviewView});
                return;
            }
            // With no image info, the view is hidden at once, but the bitmap is cleared later
            // through ThreadManager.post rather than inline.
            if (paperImageInfo == null) {
                thumbnailView.setVisibility(INVISIBLE);
                ThreadManager.post(2, () -> {
                    thumbnailView.setBitmap(null);
                });
                return;
            }
            PaperResultData paperResultData = studyContext.getResultData().getValue();
            // The count is the size of the result image list when the result data and its list are
            // non-null; otherwise it is "1". For example, three stored images give "3".
            String imageCount = paperResultData != null && paperResultData.getData().getImgs() != null ?
                    String.valueOf(paperResultData.getData().getImgs().size()) : String.valueOf(1);

            String correctImageCacheId = paperImageInfo.getCorrectImageCacheId();
            String imagePath = resolveImagePath(correctImageCacheId);

            // TextUtils.isEmpty treats both null and "" as missing, so a corrected image without a
            // cached path falls back to the original image's path.
            if (TextUtils.isEmpty(imagePath)) {
                //拿不到imagePath时加载原图
                String originImageCacheId = paperImageInfo.getOriginImageCacheId();
                imagePath = resolveImagePath(originImageCacheId);
            }

            // imagePath is reassigned above, so this effectively final copy is what the lambda
            // below can capture.
            String finalImagePath = imagePath;

            // The thumbnail loads directly without animating when the info is not animated, or
            // when there is neither an input bitmap nor a path. For example, an animated capture
            // with a null bitmap and an empty path takes this branch.
            if (!paperImageInfo.isAnimated() || (inputBitmap == null && TextUtils.isEmpty(imagePath))) {
                //没有动画
                thumbnailView.setVisibility(VISIBLE);
                thumbnailView.setBottomText(imageCount);
                thumbnailView.loadImage(finalImagePath, inputBitmap);
                return;
            }

            studyContext.getShowTips().postValue(true);
            // A GONE thumbnail is switched to INVISIBLE so it takes part in layout while still
            // hidden during the animation; an already visible thumbnail is left unchanged.
            if (thumbnailView.getVisibility() == GONE) {
                thumbnailView.setVisibility(INVISIBLE);
            }

            // The crop quad is reduced to its bounding box by toRectF, and the completion callback
            // makes the thumbnail visible and turns the tips off again.
            takePicPreviewView.startThumbnailAnimation(paperImageInfo.getAnimationType(), inputBitmap, toRectF(paperImageInfo.getCropRectF()), imagePath, generated -> {
                thumbnailView.setVisibility(VISIBLE);
                thumbnailView.setBottomText(imageCount);
                // When generated is true, the thumbnail is not loaded from the path or bitmap
                // here.
                if (!generated) {
                    thumbnailView.loadImage(finalImagePath, inputBitmap);
                }
                studyContext.getShowTips().postValue(false);
            });
        }

        public void showLatestThumbnail() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this});
                return;
            }
            // Without result data the thumbnail is left exactly as it is, which includes staying
            // GONE right after construction.
            PaperResultData paperResultData = studyContext.getResultData().getValue();
            if (paperResultData == null) {
                return;
            }
            List<PaperImageInfo> paperImageInfoLis = paperResultData.getData().getImgs();
            if (paperImageInfoLis.isEmpty()) {
                thumbnailView.setVisibility(INVISIBLE);
                return;
            }
            int size = paperImageInfoLis.size();
            // The last list entry is taken as the latest image, and the bottom text shows the list
            // size. For example, four images show entry 3 with the text "4".
            PaperImageInfo paperImageInfo = paperImageInfoLis.get(size - 1);
            thumbnailView.setVisibility(VISIBLE);
            thumbnailView.setImageInfo(paperImageInfo);
            thumbnailView.setBottomText(String.valueOf(paperImageInfoLis.size()));
        }

        public RoundedImageView getThumbnailImageView() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                return (RoundedImageView) surgeon.surgeon$dispatch("6", new Object[]{this});
            }
            return thumbnailView.getImageView();
        }
    }

    /** The bounds of a crop quad given as x, y pairs; null for no quad. */
    private static RectF toRectF(float[] quad) {
        if (quad == null || quad.length < 2) {
            return null;
        }
        // The rectangle is seeded as a zero-size rectangle at the first point so the unions grow
        // from that point; starting from an empty RectF would pull in the origin.
        RectF rect = new RectF(quad[0], quad[1], quad[0], quad[1]);
        // The loop condition i + 1 < length drops a trailing odd value. For example,
        // {10,20,30,5,15,40} grows from (10,20) to left 10, top 5, right 30, bottom 40.
        for (int i = 0; i + 1 < quad.length; i += 2) {
            rect.union(quad[i], quad[i + 1]);
        }
        return rect;
    }
}
