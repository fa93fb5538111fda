/*
 * Shows one operating slot card on the bookshelf with a title, a subtitle, a close button and
 * either a single animated image or a four-cover grid. The constructor inflates the layout, puts
 * the four covers into a list in order so that image i of the data goes to cover i, and wires
 * clicks. setData picks the layout by image count and reports an exposure. A click on the card
 * routes to the slot's deep link, while the close button sends a closeShelfSlot event to the
 * lifecycle dispatcher. Skin colors are reapplied at construction, on each setData and on attach,
 * and the view stays registered as a skin listener while attached.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bririlin.browser.R;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.base.NamedValue;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfSlotBean;
import com.uc.application.novel.views.GifImageLoaderView;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import locator.ServiceLocator;
import b60.SkinAware;
import bookshelf.stat.BookShelfStatHelper;
import quark.novel.util.SkinImageUtils;
import util.DimenUtil;

@SuppressLint("ViewConstructor")
public class BookShelfSlotItemView extends ConstraintLayout  implements SkinAware, View.OnClickListener {

    private ImageView closeImg;
    private TextView titleView;
    private TextView subtitleView;

    /**
     * Last bean passed to setData; read by both click branches and by the delayed rebind after a
     * size change.
     */
    private BookShelfSlotBean slotBean;

    private GifImageLoaderView singleImgView;

    private ConstraintLayout multiImgLayout;

    private FrameLayout coverImgLayout;

    private RoundedImageView cover1;
    private RoundedImageView cover2;
    private RoundedImageView cover3;
    private RoundedImageView cover4;

    /**
     * Covers in index order, matching the order of the image URLs that setData loads into them.
     */
    private List<RoundedImageView> covers = new ArrayList<>();

    private final LifecycleDispatcher listener;

    public BookShelfSlotItemView(Context context, LifecycleDispatcher listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(getContext()).inflate(R.layout.novel_bookshelf_slot_item, this);
        singleImgView = findViewById(R.id.iv_single_img);
        multiImgLayout = findViewById(R.id.multi_img_ll);
        coverImgLayout = findViewById(R.id.bookshelf_item_cover_img_ll);
        cover1 = findViewById(R.id.iv_cover1);
        cover2 = findViewById(R.id.iv_cover2);
        cover3 = findViewById(R.id.iv_cover3);
        cover4 = findViewById(R.id.iv_cover4);
        cover1.setCornerRadius(DimenUtil.dpToPx(2.0F));
        cover2.setCornerRadius(DimenUtil.dpToPx(2.0F));
        cover3.setCornerRadius(DimenUtil.dpToPx(2.0F));
        cover4.setCornerRadius(DimenUtil.dpToPx(2.0F));
        covers.add(cover1);
        covers.add(cover2);
        covers.add(cover3);
        covers.add(cover4);
        closeImg = findViewById(R.id.bookshelf_slot_close_img);
        closeImg.setOnClickListener(this);
        titleView = findViewById(R.id.bookshelf_slot_title);
        subtitleView = findViewById(R.id.bookshelf_slot_subtitle);
        // The card and the close image share this listener, and onClick tells them apart by
        // identity.
        setOnClickListener(this);
        applySkin();
    }

    public void setData(BookShelfSlotBean data) {
        // The bean is stored before the image check, so clicks use it even when it has no images.
        this.slotBean = data;
        List<String> images = data.getBackImgUrl();
        // With no images the method returns here, so the title, the subtitle and the exposure
        // report are left as they were.
        if (images == null || images.isEmpty()) {
            return;
        }
        int count = images.size();
        // One URL shows the single image view and four fill the grid. Any other count, such as
        // two, changes neither layout but still sets the texts and reports an exposure.
        if (count == 1) {
            multiImgLayout.setVisibility(GONE);
            singleImgView.setVisibility(VISIBLE);
            singleImgView.loadGif(images.get(0), null);
        }
        if (count == 4) {
            multiImgLayout.setVisibility(VISIBLE);
            singleImgView.setVisibility(GONE);
            for (int i = 0; i < count; i++) {
                // Each cover shows the loading drawable while loading, on a null URL and on error.
                RequestOptions imageOption = new RequestOptions().skipMemoryCache(false).dontAnimate()
                        .placeholder(R.drawable.novel_bookshelf_cover_loading)
                        .fallback(R.drawable.novel_bookshelf_cover_loading)
                        .error(R.drawable.novel_bookshelf_cover_loading);
                        // Loads are skipped when the hosting activity is not alive, since
                        // Glide.with on a destroyed activity throws.
                        if (SkinHelper.isActivityAlive(getContext())) {
                            Glide.with(getContext())
                                .load(images.get(i))
                                .apply(imageOption)
                                .into(covers.get(i));
                        }
            }
        }
        titleView.setText(data.getTitle());
        subtitleView.setText(data.getSubTitle());
        applySkin();
        // An exposure is reported on every call that gets past the image check, including each
        // rebind after a size change.
        BookShelfStatHelper.reportCoverOperatingExpose(data);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This registration is balanced by the unregister in onDetachedFromWindow.
        SkinHelper.registerSkinListener(SkinImageUtils.getSkinContext(getContext()), this);
        applySkin();
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            if (ClickUtils.isFastClick()) {
                // A card click reports and routes only after setData has stored a bean.
                if (slotBean != null) {
                    BookShelfStatHelper.reportCoverOperatingClick(slotBean);
                    RouterApi routerApi = ServiceLocator.get(RouterApi.class);
                    routerApi.route(slotBean.getBackImgDeepLink());
                }
            }
        } else if (v == closeImg) {
            // The close event carries the current bean, which is null if setData was never called.
            NamedValue<BookShelfSlotBean> event = new NamedValue<>("closeShelfSlot", slotBean);
            listener.dispatchEvent(event);
            BookShelfStatHelper.reportCoverOperatingClose(slotBean);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(SkinImageUtils.getSkinContext(getContext()),this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change schedules one more rebind 200 ms later, which reloads the images and
        // reports an exposure again.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setData(slotBean);
            }
        }, 200);
    }

    @Override
    public void applySkin() {
        // Colors come from the skin context's resources rather than the view's own context, so
        // they follow the current skin.
        Context context = SkinImageUtils.getSkinContext(getContext());
        Resources resources = context.getResources();

        titleView.setTextColor(resources.getColor(R.color.CO1));
        subtitleView.setTextColor(resources.getColor(R.color.CO3));
        coverImgLayout.setBackground(SkinHelper.createRoundRectDrawable(resources.getColor(R.color.CO7),
                DimenUtil.dpToPx(2.0F), DimenUtil.dpToPx(2.0F),DimenUtil.dpToPx(2.0F), DimenUtil.dpToPx(2.0F)));

        // The same skin color filter goes on the single image and on all four covers.
        singleImgView.setColorFilter(SkinHelper.getContextColorFilter(context));
        cover1.setColorFilter(SkinHelper.getContextColorFilter(context));
        cover2.setColorFilter(SkinHelper.getContextColorFilter(context));
        cover3.setColorFilter(SkinHelper.getContextColorFilter(context));
        cover4.setColorFilter(SkinHelper.getContextColorFilter(context));

    }

}
