/*
 * Builds a black panel with back, shutter and album-pick controls, plus a thumbnail preview at its
 * right that reacts to the view model's dismiss event. Two stacked PreviewImageView slots are used
 * in turn: currentIndex names the slot on screen, and the other slot receives the next thumbnail.
 * An unchecked item is shown in the current slot at once. A checked item is animated in through a
 * PhotoTransformAnimationLayer placed in a container the caller supplies. Detaching removes that
 * layer and unsubscribes the observer, and taps on a licensed thumbnail go back to the view model
 * as an id and page pair.
 */
package com.alrivik.feature.study.main.tab.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.PhotoTransformAnimationLayer;
import com.alrivik.feature.study.home.tab.HomeCameraMenuView;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.license.LicenseCard;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import listener.SafeClickListener;
import util.DimenUtil;

public class ImmersePreviewButtonMenuView extends FrameLayout implements ThumbnailViewProvider {

    /**
     * Two slots let one keep its old thumbnail while the other is loaded and animated; the
     * observer moves between them with (index + 1) % 2.
     */
    private final PreviewImageView[] previewViews = new PreviewImageView[2];
    private final PhotoTransformAnimationLayer animationLayer;
    private final BottomMenuVModel viewModel;
    /**
     * Index, 0 or 1, of the slot treated as on screen; it starts at 0 and changes only through
     * setCurrentIndex.
     */
    private int currentIndex;

    /** The menu view whose preview a finished transition makes current (ImmersePreviewValueCallback). */
    static final class PreviewViewHolder {
        final ImmersePreviewButtonMenuView menuView;

        PreviewViewHolder(ImmersePreviewButtonMenuView menuView) {
            this.menuView = menuView;
        }
    }

    /**
     * Static package-private writer of currentIndex; no method in this class calls it, so any
     * switch of the current slot after a transition comes from its callers.
     */
    static void setCurrentIndex(ImmersePreviewButtonMenuView view, int index) {
        view.currentIndex = index;
    }
    private final Observer<BottomMenuVModel.MenuItemData> previewObserver = new Observer<BottomMenuVModel.MenuItemData>() {
        @Override
        public void onChanged(BottomMenuVModel.MenuItemData menuItem) {
            final int currentIndex = ImmersePreviewButtonMenuView.this.currentIndex;
            // Picks the other slot: current 0 gives 1, and current 1 gives 0.
            final int nextIndex = (currentIndex + 1) % 2;
            final PreviewImageView nextPreview = previewViews[nextIndex];
            final PreviewImageView currentPreview = previewViews[currentIndex];
            // A null item counts as page 0, which setPreview treats as hiding the count badge.
            int pageNumber = (menuItem == null ? 0 : menuItem.pageNumber);
            // With no thumbnail, both slots are hidden and cleared so neither keeps an old bitmap.
            // A checked item still has its callback invoked, with false, because no transition is
            // started for it.
            if (menuItem == null || menuItem.thumbnail == null) {
                nextPreview.setVisibility(View.INVISIBLE);
                currentPreview.setVisibility(View.INVISIBLE);
                nextPreview.setPreview(null, pageNumber);
                currentPreview.setPreview(null, pageNumber);
                if (menuItem != null && menuItem.checked) {
                    menuItem.invokeCallback(false);
                }
                return;
            }
            // An unchecked item replaces the on-screen slot directly, with no animation and no
            // change of slot or item id.
            if (!menuItem.checked) {
                currentPreview.setPreview(menuItem.thumbnail, pageNumber);
                currentPreview.setVisibility(View.VISIBLE);
                return;
            }
            // For a checked item the hidden slot is loaded and becomes the transition target,
            // while the current slot keeps its image. The value callback receives both slots, the
            // new index and the item.
            nextPreview.setPreview(menuItem.thumbnail, pageNumber);
            animationLayer.setSourceEndpoint(menuItem.animationLayer);
            animationLayer.setTargetEndpoint(createAnimationCallback(nextPreview));
            animationLayer.startTransition(menuItem.thumbnail, new ImmersePreviewValueCallback(new PreviewViewHolder(ImmersePreviewButtonMenuView.this), nextIndex, nextPreview, currentPreview, menuItem));
            // Set after the transition starts; the label decides whether this slot shows its
            // action button and accepts clicks.
            nextPreview.setItemId(menuItem.label);
        }
    };
    private final ActionLayout actionLayout;

    public ImmersePreviewButtonMenuView(@NonNull Context context, BottomMenuVModel viewModel, FrameLayout animationContainer) {
        super(context);
        animationLayer = new PhotoTransformAnimationLayer(context);
        // The animation layer lives in the supplied container rather than in this view, and it is
        // removed from that container on detach.
        animationContainer.addView(animationLayer);
        // Clipping is off, so children such as the count badge and action button can be drawn
        // outside their parents' bounds.
        setClipToPadding(false);
        setClipChildren(false);
        setPadding(0, 0, 0, DimenUtil.dpToPx(9));
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animationContainer.removeView(animationLayer);
                // Unsubscribing stops the dismiss event from updating a detached view; the attach
                // callback is empty, so nothing subscribes again on a later attach.
                viewModel.getDismissEvent().unsubscribe(previewObserver);
            }
        });
        this.viewModel = viewModel;
        actionLayout = new ActionLayout(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        // Added before the preview slots, so the slots draw above the controls.
        addView(actionLayout, lp);

        previewViews[0] = createPreviewImageView(context, viewModel);
        previewViews[1] = createPreviewImageView(context, viewModel);
        // Registered only after both slots exist, because the observer dereferences previewViews.
        viewModel.getDismissEvent().addObserver(previewObserver);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Wraps a slot as the transition's target endpoint; the listener receives both this view and
     * the slot.
     */
    private PhotoTransformAnimationLayer.TransitionEndpoint createAnimationCallback(PreviewImageView previewImageView) {
        return new PreviewImageTransformListener(ImmersePreviewButtonMenuView.this, previewImageView);
    }

    private PreviewImageView createPreviewImageView(Context context, BottomMenuVModel viewModel) {
        PreviewImageView view = new PreviewImageView(context, viewModel);
        // Slots start invisible; the observer makes the current one visible when an unchecked item
        // arrives.
        view.setVisibility(View.INVISIBLE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void fillLayoutMetrics(Map metrics) {
    }

    @Override
    public void applyMinBottomHeight(Map<Object, Integer> metrics) {
        // The map must hold MIN_BOTTOM_HEIGHT, because a missing entry unboxes null and throws
        // NullPointerException. The value 1 selects the dd48 dimension and any other value selects
        // dd64. The chosen size replaces the shutter's initial dd60 square.
        int size = metrics.get("MIN_BOTTOM_HEIGHT");
        if (size == 1) {
            size = getResources().getDimensionPixelSize(R.dimen.dd48);
        } else {
            size = getResources().getDimensionPixelSize(R.dimen.dd64);
        }
        actionLayout.takePhotoButton.getLayoutParams().width = size;
        actionLayout.takePhotoButton.getLayoutParams().height = size;
    }

    /**
     * A thumbnail slot: a 54dp-wide image anchored bottom-right with a 24dp right margin. A
     * page-count badge is pinned to the image's drawn top-left corner. An action button, hidden at
     * first, sits just below the drawn image.
     */
    public static class PreviewImageView extends FrameLayout {
        /**
         * Where the bitmap lands inside the ImageView after FIT_CENTER scaling. For example, a
         * 300x400 bitmap in a 162x300 view scales by min(0.54, 0.75) = 0.54 to 162x216 and is
         * centered vertically, giving (0, 42, 162, 258).
         */
        private final RectF displayBounds = new RectF();
        private final ImageView imageView;
        private RectF bitmapBounds;
        private final TextView countBadge;
        private TextView actionButton;
        private String itemId;
        private int itemIndex;
        private boolean isLicensed;

        public PreviewImageView(@NonNull Context context, BottomMenuVModel viewModel) {
            super(context);
            this.imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams lp = new LayoutParams(DimenUtil.dpToPx(54), LayoutParams.MATCH_PARENT);
            lp.rightMargin = DimenUtil.dpToPx(24);
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            addView(imageView, lp);
            countBadge = new TextView(context);
            countBadge.setTextColor(Color.WHITE);
            countBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10));
            countBadge.setGravity(Gravity.CENTER);
            int radius = DimenUtil.dpToPx(4);
            Drawable bg = ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#FF535EFF"));
            countBadge.setBackgroundDrawable(bg);
            addView(countBadge, new LayoutParams(DimenUtil.dpToPx(18), DimenUtil.dpToPx(14)));

            actionButton = new TextView(context);
            actionButton.setVisibility(GONE);
            actionButton.setText(ResourceUtil.getString(R.string.ImmersePreviewButtonMenuView_59da67ee));
            Drawable right = ResourceUtil.getDrawable("home_camera_icon_arrow.png");
            right.setBounds(0, DimenUtil.dpToPx(1), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8));
            actionButton.setCompoundDrawables(null, null, right, null);
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
            LayoutParams btnLp = new LayoutParams(DimenUtil.dpToPx(54), DimenUtil.dpToPx(24));
            btnLp.rightMargin = DimenUtil.dpToPx(24);
            btnLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;

            actionButton.setTextColor(Color.WHITE);
            actionButton.setTypeface(Typeface.DEFAULT_BOLD);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor("#535EFF"));
            gd.setCornerRadius(DimenUtil.dpToPx(6));
            actionButton.setBackground(gd);
            actionButton.setGravity(Gravity.CENTER);
            actionButton.setPadding(DimenUtil.dpToPx(9), DimenUtil.dpToPx(2), DimenUtil.dpToPx(8), DimenUtil.dpToPx(4));
            addView(actionButton, btnLp);
            // Both the button and the image go to handleClick with the view model passed to the
            // constructor.
            actionButton.setOnClickListener(v -> handleClick(viewModel));
            imageView.setOnClickListener(v -> handleClick(viewModel));
        }

        private void handleClick(BottomMenuVModel viewModel) {
            // Clicks do nothing unless the last non-empty id given to setItemId was a license
            // type.
            if (!isLicensed) {
                return;
            }

            if (viewModel == null) {
                return;
            }
            // 设置成员变量的 clickable 属性为 false，表示暂时不可点击
            imageView.setClickable(false);
            actionButton.setClickable(false);

            // 使用 ThreadManager 在1秒后重新启用 imageView 和 actionButton 的点击功能
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    imageView.setClickable(true);
                    actionButton.setClickable(true);
                }
            }, 1000);
            // The pair holds the id stored by setItemId and the page number stored by setPreview.
            Pair<String, Integer> event = new Pair<>(itemId, itemIndex);
            viewModel.getThumbnailClickEvent().send(event);
        }

        /**
         * Fills location with the window coordinates of the drawn bitmap's top-left corner. For
         * example, an ImageView at (100, 200) whose image is drawn 42px down gives (100, 242). A
         * null array is ignored, and the array needs at least two entries.
         */
        public void getImageLocation(int[] location) {
            if (location == null) {
                return;
            }
            imageView.getLocationInWindow(location);
            location[0] += (int) displayBounds.left;
            location[1] += (int) displayBounds.top;
        }

        public void setItemId(String itemId) {
            // A null or empty id returns early and leaves the previous licensed flag and id
            // unchanged.
            if (actionButton == null || TextUtils.isEmpty(itemId)) {
                return;
            }
            this.isLicensed = LicenseCard.isLicenseType(itemId);
            this.itemId = itemId;
            actionButton.setVisibility(isLicensed ? VISIBLE : GONE);
            if (isLicensed) {
                FrameLayout.LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
                // Licensed items raise the image 18dp to make room for the action button. The
                // params are reassigned only when the margin differs, which avoids a needless
                // layout request.
                int bottomMargin = DimenUtil.dpToPx(18);
                if (lp.bottomMargin != bottomMargin) {
                    lp.bottomMargin = bottomMargin;
                    imageView.setLayoutParams(lp);
                }
            }
        }

        void setPreview(Bitmap bitmap, int pageIndex) {
            // Page numbers above 0 show the badge; 0 or less hide it, though its text is still
            // set.
            countBadge.setVisibility(pageIndex > 0 ? VISIBLE : INVISIBLE);
            countBadge.setText(pageIndex + "");
            this.itemIndex = pageIndex;
            imageView.setImageBitmap(bitmap);
            // displayBounds is computed from the matrix the ImageView holds at this moment, and
            // onLayout recomputes it once the view is sized. A null bitmap sets bitmapBounds to
            // null, which stops onLayout from repositioning; displayBounds keeps its last value.
            if (bitmap != null) {
                bitmapBounds = new RectF();
                bitmapBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                imageView.getImageMatrix().mapRect(displayBounds, bitmapBounds);
            } else {
                bitmapBounds = null;
            }
        }

        /**
         * Height of the bitmap as drawn, in pixels, from the latest mapping.
         */
        public float getImageShowHeight() {
            return displayBounds.height();
        }

        public float getImageShowWidth() {
            return displayBounds.width();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Runs after the default layout, so the image's position and matrix are final; it acts
            // only for FIT_CENTER with a bitmap loaded.
            if (imageView.getScaleType() == ImageView.ScaleType.FIT_CENTER && bitmapBounds != null) {
                final Matrix imageMatrix = imageView.getImageMatrix();
                imageMatrix.mapRect(displayBounds, bitmapBounds);
                // The badge sits 4dp inside the drawn image's top-left corner at its measured
                // size. For example, a drawn top of 42 on an image whose top is 0 puts the badge
                // top at 42 + 4dp.
                countBadge.layout(imageView.getLeft() + (int) displayBounds.left + DimenUtil.dpToPx(4),
                        imageView.getTop() + (int) displayBounds.top + DimenUtil.dpToPx(4),
                        imageView.getLeft() + (int) displayBounds.left + countBadge.getMeasuredWidth() + DimenUtil.dpToPx(4),
                        imageView.getTop() + (int) displayBounds.top + countBadge.getMeasuredHeight() + DimenUtil.dpToPx(4));
                // The action button keeps its horizontal position and moves to 4dp below the drawn
                // image's bottom edge, at its measured height.
                actionButton.layout(actionButton.getLeft(),
                        imageView.getTop() + (int) displayBounds.bottom + DimenUtil.dpToPx(4),
                        actionButton.getRight(),
                        imageView.getTop() + (int) displayBounds.bottom + DimenUtil.dpToPx(4) + actionButton.getMeasuredHeight());
            }
        }
    }

    /**
     * A row of controls: back item on the left, shutter in the center and album-pick item on the
     * right. Each sends a view-model event when tapped.
     */
    private class ActionLayout extends FrameLayout {
        private ImageView takePhotoButton;
        private HomeCameraMenuView.ActionItem pickPhotoItem;

        public ActionLayout(Context context) {
            super(context);

            HomeCameraMenuView.ActionItem backItem = new HomeCameraMenuView.ActionItem(context);
            backItem.setImageDrawable(ResourceUtil.getDrawable("home_camera_paper_scan_back.png"));
            backItem.setBottomText(ResourceUtil.getString(R.string.ImmersePreviewButtonMenuView_4ffefd1a));
            backItem.setOnClickListener((v) -> viewModel.getBackEvent().post(null));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dd40);
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            addView(backItem, lp);


            takePhotoButton = new ImageView(context);
            takePhotoButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_take_photo.png"));
            LayoutParams photoLp = new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dd60), context.getResources().getDimensionPixelSize(R.dimen.dd60));
            photoLp.gravity = Gravity.CENTER;
            // Only a non-null true value tints the shutter white and makes it clickable; false or
            // null dims it and makes it unclickable.
            viewModel.getShutterEnabled().observeForever( canTakePhoto -> {
                if (canTakePhoto != null && canTakePhoto) {
                    takePhotoButton.setColorFilter(0xFFFFFFFF);
                    takePhotoButton.setClickable(true);
                } else {
                    takePhotoButton.setColorFilter(0x99000000);
                    takePhotoButton.setClickable(false);
                }
            });
            takePhotoButton.setOnClickListener((v -> viewModel.getShootEvent().send(null)));
            addView(takePhotoButton, photoLp);

            pickPhotoItem = new HomeCameraMenuView.ActionItem(context);
            pickPhotoItem.setImageDrawable(ResourceUtil.getDrawable("home_camera_pick_photo.png"));
            // The album tap goes through SafeClickListener, and each tap sends a new
            // StudyMainEvent.
            pickPhotoItem.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    viewModel.getPickAlbumClick().send(new CameraEventHub.StudyMainEvent());
                }
            });
            pickPhotoItem.setBottomText(ResourceUtil.getString(R.string.ImmersePreviewButtonMenuView_1550bc97));
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dd40);
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            // The album item is visible only for Boolean.TRUE and is GONE for any other value,
            // including null.
            viewModel.getHasPages().observeForever(has -> {
                if (has == Boolean.TRUE) {
                    pickPhotoItem.setVisibility(View.VISIBLE);
                } else {
                    pickPhotoItem.setVisibility(View.GONE);
                }
            });
            addView(pickPhotoItem, lp);
        }

    }
}
