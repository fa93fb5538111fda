package com.bravadex.android.templates.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.components.ImageWidget;
import com.bravadex.android.templates.data.LiteBookshopBanner;
import com.bravadex.android.templates.utils.SchemeNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner card of the book shop: its banners side by side, one page each, swiped one at a time.
 * The banner images keep the width-to-height ratio {@link #setScale(float)}. A click opens the
 * banner's scheme and is handed to {@link #onBannerClick}; a banner's first showing is handed to
 * {@link #onBannerExpose} (once per banner). Subclasses report both.
 */
public class BookshopBanner extends BaseTemplateView<LiteBookshopBanner> {

    /** Width-to-height ratio of the banner images, e.g. 3.5 for 350 x 100. */
    private float scale = 3.5f;
    private final RecyclerView pager;
    private final BannerAdapter adapter = new BannerAdapter();
    private final List<LiteBookshopBanner.Banners> banners = new ArrayList<>();

    public BookshopBanner(@NonNull Context context) {
        this(context, false);
    }

    public BookshopBanner(@NonNull Context context, boolean selfCanvas) {
        super(context, selfCanvas);
        pager = new RecyclerView(context);
        pager.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        pager.setOverScrollMode(OVER_SCROLL_NEVER);
        pager.setAdapter(adapter);
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    exposeCurrentBanner();
                }
            }
        });
        addContentView(pager);
    }

    @Override
    public void onCreate(Context context) {
        // The banner card has no title bar.
    }

    /** Sets the width-to-height ratio of the banner images. */
    public void setScale(float scale) {
        if (scale > 0f) {
            this.scale = scale;
            pager.requestLayout();
        }
    }

    /** Sets the card's top margin, in dp. */
    public void setMarginsTop(float topDp) {
        setWrapperMargins(0, dpToPx(topDp), 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width > 0) {
            int pageHeight = Math.round(width / scale);
            ViewGroup.LayoutParams params = pager.getLayoutParams();
            if (params != null && params.height != pageHeight) {
                params.height = pageHeight;
                pager.setLayoutParams(params);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Shows the banners of [data] (a LiteBookshopBanner), from the first one. */
    public void setTemplateData(@NonNull LiteBookshopBanner data, int position) {
        banners.clear();
        if (data instanceof LiteBookshopBanner && ((LiteBookshopBanner) data).getBanners() != null) {
            for (LiteBookshopBanner.Banners banner : ((LiteBookshopBanner) data).getBanners()) {
                if (banner != null) {
                    banners.add(banner);
                }
            }
        }
        setVisibility(banners.isEmpty() ? GONE : VISIBLE);
        adapter.notifyDataSetChanged();
        pager.scrollToPosition(0);
        pager.post(this::exposeCurrentBanner);
    }

    /** Hands the banner now shown to {@link #onBannerExpose} the first time it shows. */
    private void exposeCurrentBanner() {
        RecyclerView.LayoutManager manager = pager.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager) || banners.isEmpty()) {
            return;
        }
        int pos = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
        if (pos < 0) {
            pos = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        if (pos < 0 || pos >= banners.size()) {
            return;
        }
        LiteBookshopBanner.Banners banner = banners.get(pos);
        if (!banner.hasExposed()) {
            banner.setHasExposed(true);
            onBannerExpose(getContainerData(), banner, pos);
        }
    }

    private void onBannerClicked(int pos) {
        if (pos < 0 || pos >= banners.size()) {
            return;
        }
        LiteBookshopBanner.Banners banner = banners.get(pos);
        if (!TextUtils.isEmpty(banner.getScheme())) {
            SchemeNavigator.open(banner.getScheme());
        }
        onBannerClick(getContainerData(), banner, pos);
    }

    /** A banner was clicked (its scheme is already opened). Subclasses report it. */
    public void onBannerClick(TemplateContainerData<LiteBookshopBanner> container,
                              LiteBookshopBanner.Banners banner, int pos) {
    }

    /** A banner showed for the first time. Subclasses report it. */
    public void onBannerExpose(TemplateContainerData<LiteBookshopBanner> container,
                               LiteBookshopBanner.Banners banner, int pos) {
    }

    private final class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageWidget image = new ImageWidget(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LiteBookshopBanner.Banners banner = banners.get(position);
            ImageWidget image = (ImageWidget) holder.itemView;
            image.setImageUrl(banner.getImgUrl());
            image.setContentDescription(banner.getName());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBannerClicked(holder.getBindingAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return banners.size();
        }
    }
}
