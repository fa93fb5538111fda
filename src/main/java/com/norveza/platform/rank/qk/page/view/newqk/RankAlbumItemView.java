/*
 * Renders one audiobook album row in a ranking list: bindData fills the cover, name, rank number
 * and two attribute lines from a HimalayaAlbum, and applySkin colours the row according to its
 * position and the current skin. Scroll and window-visibility callbacks feed an ExposeHelper that
 * decides when exposure tracking may run. checkExposure then reports each album at most once,
 * using the album's own hasExposed flag, through the EventService, and merges in the container's
 * tracking parameters. The skin listener is registered only while the row is attached.
 */
package com.norveza.platform.rank.qk.page.view.newqk;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravadex.android.template.core.TplColorConfig;
import com.bravadex.android.templates.components.HimalayaCoverWidget;
import com.bravadex.android.templates.data.himalaya.HimalayaAlbum;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.FeatureSwitch;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;
import com.norveza.platform.widgets.expose.ExposeHelper;
import com.norveza.platform.widgets.recycler.ScrollListener;

import app.service.api.EventService;
import p60.ItemCallbacks;
import locator.ServiceLocator;
import b60.SkinAware;

import java.util.HashMap;
import java.util.Map;

/**
 * 排行榜-有声书album样式
 *
 */
public class RankAlbumItemView extends RelativeLayout implements ItemCallbacks, ScrollListener, SkinAware {

    private TextWidget rankText;
    private ImageView topBgImage;
    private HimalayaCoverWidget coverWidget;
    private TextWidget nameText;
    private TextWidget descText;
    private TextWidget hotText;
    /**
     * A zero-based list index. It sets the displayed rank number (index plus one) and picks the
     * top-three styling in applySkin.
     */
    private int position;
    private HimalayaAlbum album;
    private OnRankAlbumItemListener itemListener;
    /**
     * Holds the enabled and active flags that checkExposure and bindData query before any exposure
     * is reported.
     */
    private final ExposeHelper exposeHelper = new ExposeHelper(this);

    public RankAlbumItemView(Context context) {
        this(context, null);
    }

    public RankAlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_new_qk_rank_album_item, this);
        rankText = findViewById(R.id.rank_album_item_top);
        topBgImage = findViewById(R.id.rank_album_item_top_bg);
        coverWidget = findViewById(R.id.rank_album_item_cover);
        nameText = findViewById(R.id.rank_album_item_name);
        descText = findViewById(R.id.rank_album_item_desc);
        hotText = findViewById(R.id.rank_album_item_hot);

        // Fake bold is set on the paint, so the name and rank number stay bold whatever typeface
        // the layout gives them.
        nameText.getPaint().setFakeBoldText(true);
        rankText.getPaint().setFakeBoldText(true);
    }

    public void onPageShow() {

    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onScrolled(boolean fast, int firstVisibleItemPosition) {
        exposeHelper.setItemExposeEnabled(fast, firstVisibleItemPosition);
    }

    @Override
    public void onScrollStopped() {

    }

    /**
     * Exposure is enabled according to window visibility and whether the bound album was already
     * reported. The firstVisibleItemPosition argument is not used.
     */
    public void onWindowVisibilityChanged(boolean visible, int firstVisibleItemPosition) {
        boolean hasExposed = album != null && album.hasExposed();
        exposeHelper.setExposeEnabled(visible, hasExposed);
    }

    /**
     * A null album is still stored, so applySkin and checkExposure skip this row, but the views
     * keep the text from the previous binding.
     */
    public void bindData(HimalayaAlbum data, int position) {
        this.position = position;
        album = data;
        if (data == null) {
            return;
        }

        coverWidget.setData(data);
        coverWidget.setRadius(4);

        String name = data.getName();
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        } else {
            nameText.setText("");
        }

        // The rank is one-based on screen. For example, position 0 shows "1" and position 9 shows
        // "10".
        rankText.setText(String.valueOf(position + 1));

        String attrs = data.getAttrs();
        if (!TextUtils.isEmpty(attrs)) {
            descText.setText(attrs);
        } else {
            descText.setText("");
        }

        String attrs2 = data.getAttrs2();
        // The click listener is cleared on every bind, so a listener set on a recycled row never
        // carries over to a new album.
        hotText.setOnClickListener(null);
        if (!TextUtils.isEmpty(attrs2)) {
            hotText.setText(attrs2);
        } else {
            hotText.setText("");
        }

        // The exposure check runs at once, and again 500 ms later while item exposure is enabled
        // and active, to catch a row that only becomes mostly visible after layout settles.
        checkExposure();
        if (exposeHelper.isItemExposeEnabled() && exposeHelper.isItemExposeActive()) {
            postDelayed(this::exposeVisibleItems, 500L);
        }
    }

    @Override
    public void exposeVisibleItems() {
        checkExposure();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setRankHimalayaAlbumItemListener(OnRankAlbumItemListener listener) {
        this.itemListener = listener;
    }

    /**
     * Positions 0, 1 and 2 get their own top drawable, the context colour filter and a rank
     * gradient taken from the first two normal colours. Every other position gets the plain
     * drawable and a flat CO3 colour. When TplColorConfig is missing, the top three keep whatever
     * rank text colour they had before.
     */
    @Override
    public void applySkin() {
        if (album == null) {
            return;
        }

        TplColorConfig colorConfig = ServiceLocator.get(TplColorConfig.class);
        switch (position) {
            case 0:
                topBgImage.setColorFilter(SkinHelper.getContextColorFilter(getContext()));
                topBgImage.setImageDrawable(getResources().getDrawable(R.drawable.rank_book_top_1));
                if (colorConfig != null) {
                    rankText.setGradientColors(colorConfig.getNormalColors()[0], colorConfig.getNormalColors()[1]);
                }
                break;
            case 1:
                topBgImage.setColorFilter(SkinHelper.getContextColorFilter(getContext()));
                topBgImage.setImageDrawable(getResources().getDrawable(R.drawable.rank_book_top_2));
                if (colorConfig != null) {
                    rankText.setGradientColors(colorConfig.getNormalColors()[0], colorConfig.getNormalColors()[1]);
                }
                break;
            case 2:
                topBgImage.setColorFilter(SkinHelper.getContextColorFilter(getContext()));
                topBgImage.setImageDrawable(getResources().getDrawable(R.drawable.rank_book_top_3));
                if (colorConfig != null) {
                    rankText.setGradientColors(colorConfig.getNormalColors()[0], colorConfig.getNormalColors()[1]);
                }
                break;
            default:
                topBgImage.setColorFilter(null);
                topBgImage.setImageDrawable(getResources().getDrawable(R.drawable.rank_book_top_n));
                rankText.setTextColor(getResources().getColor(R.color.CO3));
                break;
        }

        nameText.setTextColor(getResources().getColor(R.color.CO1));
        descText.setTextColor(getResources().getColor(R.color.CO3));

        // The hot line uses the text gradient only while the feature switch is on. If the switch
        // is on but no colour config exists, the colour is left unchanged.
        if (FeatureSwitch.isEnabled()) {
            if (colorConfig != null) {
                hotText.setGradientColors(colorConfig.getTextColors()[0], colorConfig.getTextColors()[1]);
            }
        } else {
            hotText.setTextColor(getResources().getColor(R.color.CO21));
        }
    }

    /**
     * The album is marked exposed before the listener, the tracking parameters and the event
     * service are checked. If any of them is missing, the album is never reported later.
     * itemListener must be the container's AlbumItemListener, because it is cast to that type.
     */
    @Override
    public void checkExposure() {
        if (!exposeHelper.isExposeEnabled()) {
            return;
        }

        if (album != null
                && !album.hasExposed()
                && exposeHelper.isMostlyVisible(this)) {
            album.setHasExposed(true);
            HimalayaAlbum albumCopy = album;
            if (albumCopy != null) {
                if (itemListener != null) {
                    int indexCopy = position;
                    Map<String, String> utParams = ((NewQkRankContainer.RankAlbumAdapter.AlbumItemListener) itemListener)
                            .getContainer().getUTParams();
                    if (utParams != null) {
                        EventService eventService = ServiceLocator.get(EventService.class);
                        if (eventService != null) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("book_id", String.valueOf(albumCopy.getAlbumId()));
                            // book_index is the zero-based position, so the first row reports "0"
                            // even though it shows "1".
                            params.put("book_index", String.valueOf(indexCopy));
                            params.put("book_type", "himalaya");
                            // The container's parameters are added last, so any key they share
                            // with book_id, book_index or book_type replaces the row's own value.
                            if (utParams.size() > 0) {
                                params.putAll(utParams);
                            }
                            eventService.trackExposure("page_rank", "page_rank", "spoken_book_expose", params);
                        }
                    }
                }
            }
        }
    }

    /**
     * Declares no methods. checkExposure casts the stored listener to the container's
     * AlbumItemListener to reach its tracking parameters.
     */
    public interface OnRankAlbumItemListener {
    }
}
