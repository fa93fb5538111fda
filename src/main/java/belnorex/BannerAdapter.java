/*
 * Shows a list of banners as fixed-size two-column card views in a RecyclerView and reports taps
 * to one registered listener. The owner supplies data with setBanners and the listener with
 * setOnBannerClickListener. onCreateViewHolder builds a card, the full bind fills in the image,
 * title and subtitle and wires the tap, and the payload bind re-applies only the theme. A tap goes
 * through handleItemClick, which marks the banner's scheme in TrackerService before notifying the
 * listener.
 */
package belnorex;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.service.api.TrackerService;

import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.qk.data.NativeBelnoRexData;
import com.bravadex.android.templates.qk.ui.view.QuarkDoubleColumnsItemView;
import com.norveza.platform.framework.util.ClickUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import locator.ServiceLocator;

public class BannerAdapter extends RecyclerView.Adapter {
    private OnBannerClickListener clickListener;
    /**
     * Starts empty so getItemCount returns 0 before any data is set; setBanners replaces this
     * reference rather than copying into it.
     */
    List<NativeBelnoRexData.Banner> banners = new ArrayList();

    public interface OnBannerClickListener {
        void onBannerClick(NativeBelnoRexData.Banner banner, int i);
    }

    public void setBanners(List<NativeBelnoRexData.Banner> list) {
        // Stores the caller's list as is and triggers no change notification itself, so later
        // changes to that list are what getItemCount and binding see.
        this.banners = list;
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.clickListener = onBannerClickListener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        QuarkDoubleColumnsItemView quarkDoubleColumnsItemView = new QuarkDoubleColumnsItemView(viewGroup.getContext());
        // Every card gets the same 161 by 293 dp size, converted to pixels for the parent's
        // context, whatever the view type.
        quarkDoubleColumnsItemView.setLayoutParams(new RecyclerView.LayoutParams((int) DimenUtils.dip2px(viewGroup.getContext(), 161.0f), (int) DimenUtils.dip2px(viewGroup.getContext(), 293.0f)));
        BannerViewHolder bannerViewHolder = new BannerViewHolder(quarkDoubleColumnsItemView);
        // The holder keeps a typed reference to the card so binding can call its setters without
        // casting itemView.
        bannerViewHolder.card = quarkDoubleColumnsItemView;
        return bannerViewHolder;
    }

    public void onBindViewHolder(@NonNull BannerViewHolder bannerViewHolder, int i) {
        NativeBelnoRexData.Banner banner = this.banners.get(i);
        bannerViewHolder.card.setImgUrl(banner.getImgUrl());
        bannerViewHolder.card.setTitle(banner.getTitle());
        bannerViewHolder.card.setSubTitle(banner.getSubTitle());
        // The lambda captures the banner and position at bind time, so a click reports the index
        // the card had when it was last bound.
        bannerViewHolder.card.setOnClickListener(view -> handleItemClick(this, banner, i, view));
        // Applied on every full bind so a recycled card picks up the current theme.
        bannerViewHolder.card.onThemeChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // RecyclerView calls this untyped overload; the cast holds because onCreateViewHolder only
        // creates BannerViewHolder instances.
        onBindViewHolder((BannerViewHolder) viewHolder, i);
    }

    public static void handleItemClick(BannerAdapter bannerAdapter, NativeBelnoRexData.Banner banner, int i, View view) {
        // The click is handled only when ClickUtils.isFastClick() returns true and the banner has
        // a non-empty scheme; otherwise nothing is tracked or reported.
        if (ClickUtils.isFastClick()) {
            if (!TextUtils.isEmpty(banner.getScheme())) {
                // The tracker flag is set before the listener runs, and it is set even when no
                // listener is registered.
                ServiceLocator.getService(TrackerService.class).setFlag(banner.getScheme(), true);
                OnBannerClickListener onBannerClickListener = bannerAdapter.clickListener;
                if (onBannerClickListener != null) {
                    onBannerClickListener.onBannerClick(banner, i);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i, @NonNull List list) {
        BannerViewHolder bannerViewHolder = (BannerViewHolder) viewHolder;
        // An empty payload list means a full rebind.
        if (list.isEmpty()) {
            onBindViewHolder(bannerViewHolder, i);
            return;
        }
        // partial update: only re-apply the theme
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // Payloads that are not non-empty strings, and strings other than payload_theme, are
            // skipped without effect.
            if ((next instanceof String) && !TextUtils.isEmpty((String) next)) {
                String str = (String) next;
                if (TextUtils.equals(str, "payload_theme")) {
                    QuarkDoubleColumnsItemView quarkDoubleColumnsItemView = bannerViewHolder.card;
                    if (quarkDoubleColumnsItemView != null) {
                        quarkDoubleColumnsItemView.onThemeChanged();
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.banners.size();
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        QuarkDoubleColumnsItemView card;

        public BannerViewHolder(View view) {
            super(view);
        }
    }
}
