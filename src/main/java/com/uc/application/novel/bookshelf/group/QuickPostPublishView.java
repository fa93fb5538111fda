/*
 * Shows a tappable cover that starts post publishing for a group's books. setData stores the group
 * and shows the view only if at least one book passes PublishHelper.canPostPublish. The click
 * handler records whether the user was logged out, which isNeedExitPage reports. It then starts
 * publishing with all the group's books and tracks the click with the eligible count. Attaching
 * registers for skin changes and loads the background image; detaching unregisters.
 */
package com.uc.application.novel.bookshelf.group;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import b60.SkinAware;
import com.bririlin.browser.R;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.model.domain.ShelfItem;
import postpublish.PublishHelper;
import group.BookGroup;
import app.service.api.AdService;
import locator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class QuickPostPublishView extends ConstraintLayout implements SkinAware {

    /** 点击时是否处于未登录状态 */
    private boolean needLogin = false;

    /**
     * Read again at click time, so a later setData changes which books a click publishes.
     */
    private BookGroup shelfGroup;

    public QuickPostPublishView(@NonNull Context context) {
        this(context, null);
    }

    public QuickPostPublishView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickPostPublishView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The layout is inflated into this view. coverImage is null if the layout lacks that id,
        // which loadBackground checks.
        View view = LayoutInflater.from(context).inflate(R.layout.quick_post_publish_view, this);
        coverImage = view.findViewById(R.id.iv_quick_post_publish);
    }

    /**
     * Reflects the login state seen at the latest click; false before any click.
     */
    public boolean isNeedExitPage() {
        return needLogin;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the SkinHelper.unregisterSkinListener call in onDetachedFromWindow.
        SkinHelper.registerSkinListener(getContext(), this);
        loadBackground();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * Counts eligible books capped at 10: 13 eligible give 10, 4 give 4, and no group gives 0.
     */
    private int getCanPostPublishItems() {
        List<ShelfItem> publishItemList = new ArrayList<>();
        if (shelfGroup == null) {
            return 0;
        }
        for (ShelfItem item : shelfGroup.getBooks()) {
            if (PublishHelper.canPostPublish(item)) {
                publishItemList.add(item);
            }
        }
        List<ShelfItem> list = publishItemList.size() > 10 ? publishItemList.subList(0, 10) : publishItemList;
        return list.size();
    }

    /**
     * Returns at the first eligible book; a missing group or an empty book list gives false.
     */
    private boolean isPublishPostViewEnable() {
        if (shelfGroup == null) {
            return false;
        }
        List<ShelfItem> publishItemList = shelfGroup.getBooks();
        if (publishItemList.size() == 0) {
            return false;
        }
        for (ShelfItem item : publishItemList) {
            if (PublishHelper.canPostPublish(item)) {
                return true;
            }
        }
        return false;
    }

    public void setData(BookGroup group) {
        shelfGroup = group;
        // When hidden, no exposure is tracked and the method returns before attaching a listener.
        if (isPublishPostViewEnable()) {
            setVisibility(VISIBLE);
            QuickPostPublishTracker.trackExpose();
        } else {
            setVisibility(GONE);
            return;
        }
        OnClickListener listener = v -> {
            if (shelfGroup == null) {
                return;
            }
            // Captured before publishing starts, so it holds the state at the tap.
            needLogin = !ServiceLocator.get(AccountManagerApi.class).isLoggedIn();
            PublishHelper.startPostPublish(shelfGroup.getBooks(), "selectBook", null);
            QuickPostPublishTracker.trackClick(getCanPostPublishItems());
        };
        coverImage.setOnClickListener(listener);
    }

    public void loadBackground() {
        if (coverImage == null) {
            return;
        }
        // The callback only picks the scale type: CENTER_CROP when a drawable arrived, CENTER
        // otherwise. errorMsg is not read.
        ServiceLocator.get(AdService.class).loadCached(getContext(),
                "https://cdn.example/s/g/62/novel/quick_post_publish_bg.png",
                coverImage,
                null, new AdService.AdDrawableCallback() {
                    @Override
                    public void onDrawable(Drawable drawable, String errorMsg) {
                        if (drawable != null) {
                            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            coverImage.setScaleType(ImageView.ScaleType.CENTER);
                        }
                    }
                });
        // When the skin is dark the cover gets a filter built from black at 0.20; otherwise
        // the filter is cleared.
        if (SkinHelper.isDarkContext(getContext())) {
            coverImage.setColorFilter(SkinHelper.applyAlpha(Color.BLACK, 0.20F));
        } else {
            coverImage.setColorFilter(Color.TRANSPARENT);
        }
    }

    /**
     * Assigned in the three-argument constructor, which both other constructors delegate to.
     */
    private final Context context;
    private ImageView coverImage;
}
