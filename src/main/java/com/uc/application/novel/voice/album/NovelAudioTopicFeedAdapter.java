/*
 * RecyclerView adapter that shows audio albums as horizontal rows. onCreateViewHolder wraps a new
 * FeedWidget in each holder. onBindViewHolder fills that widget from the album at the position,
 * reports an exposure event, and attaches an AlbumClickListener that carries the same stats map.
 * The adapter keeps a reference to the caller's list rather than a copy, so rows the owner appends
 * appear after notifyDataSetChanged. SpacingDecoration pads every row, and FeedWidget applies skin
 * colours and registers itself while attached.
 */
package com.uc.application.novel.voice.album;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import attach.ViewAttachRegistry;

import com.bravadex.android.template.core.ThemeDataView;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.components.HimalayaCoverView;
import com.bravadex.android.templates.data.himalaya.HimalayaAlbum;
import com.bririlin.browser.R;
import com.norveza.platform.widgets.TextWidget;

import dimen.DimenUtil;

import app.service.api.EventService;

import java.util.HashMap;
import java.util.List;

import locator.ServiceLocator;

import b60.SkinAware;

/**
 * @ClassName NovelAudioTopicFeedAdapter
 * @description 用于加载topic页
 */
public class NovelAudioTopicFeedAdapter extends RecyclerView.Adapter {
    /**
     * Fetched once per adapter from ServiceLocator; AlbumClickListener also reads it through
     * getStatsService.
     */
    private EventService statsService = ServiceLocator.get(EventService.class);
    private Context context;
    private List<HimalayaAlbum> albums;
    private String moduleName;

    public NovelAudioTopicFeedAdapter(
            Context context,
            List<HimalayaAlbum> albums,
            String moduleName) {
        this.context = context;
        this.albums = albums;
        this.moduleName = moduleName;
    }

    /**
     * Static accessor so AlbumClickListener, a separate class in this package, can reach the
     * private field.
     */
    static EventService getStatsService(NovelAudioTopicFeedAdapter adapter) {
        return adapter.statsService;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with it.
        return albums != null ? albums.size() : 0;
    }

    /**
     * Runs on every bind, including rebinds after scrolling or notifyDataSetChanged. An exposure
     * event is therefore sent each time a row is bound, not once per album.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // These casts hold because onCreateViewHolder only ever creates a FeedViewHolder around a
        // FeedWidget.
        NovelAudioTopicFeedAdapter.FeedViewHolder viewHolder =
                ((FeedViewHolder) holder);
        HimalayaAlbum album = albums.get(position);
        FeedWidget itemView = (FeedWidget) viewHolder.itemView;
        itemView.setData(album);

        // module_index is the adapter position, so the third row sends "2". The same map goes to
        // the click listener, so click and exposure events carry identical values.
        HashMap<String, String> map = new HashMap<>();
        map.put("module_name", moduleName);
        map.put("module_index", String.valueOf(position));
        map.put("book_type", "himalaya");
        map.put("book_id", String.valueOf(album.getAlbumId()));
        map.put("ev_ct", "kknovel");
        map.put("ev_sub", "kknovel_store");
        map.put("book_name", album.getName());
        map.put("book_class", album.getMeta());
        statsService.trackExposure("Page_kknovel_store", "",
                "spoken_book_expose", map);

        // Each bind attaches a fresh listener that replaces the previous one, so a reused view
        // always opens the album it now shows.
        itemView.setOnClickListener(new AlbumClickListener(this, map, album));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType) {
        FeedWidget feedItem = new FeedWidget(parent.getContext());
        return new FeedViewHolder(feedItem);
    }

    /**
     * Gives every item 20dp at start and end and 10dp above and below, so two neighbouring rows
     * end up 20dp apart.
     */
    public static class SpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(
                @NonNull Rect outRect,
                @NonNull View view,
                @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state) {
            int idx = parent.getChildAdapterPosition(view);
            int SPACE_TOP_BOTTOM = DimenUtil.dpToPx(10.0F);
            int SPACE_START_END = DimenUtil.dpToPx(20.0F);
            outRect.set(SPACE_START_END, SPACE_TOP_BOTTOM, SPACE_START_END, SPACE_TOP_BOTTOM);
        }
    }

    public static class FeedViewHolder extends RecyclerView.ViewHolder {

        public FeedViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Album row with a cover, name, optional score, description and state text. It implements the
     * theme data interface through setData and setPosition and the skin interface through
     * applySkin. It is registered with ViewAttachRegistry only while attached to a window.
     */
    public static class FeedWidget extends LinearLayout
            implements ThemeDataView<HimalayaAlbum>, SkinAware {
        private HimalayaCoverView coverView;
        private TextWidget nameView;
        private TextWidget scoreView;
        private TextWidget scoreUnitView;
        private TextWidget descView;
        private TextWidget stateView;
        private LinearLayout scoreLayout;
        private RelativeLayout nameContainer;

        public FeedWidget(@NonNull Context context) {
            super(context);
            initViews(context);
        }

        public FeedWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initViews(context);
        }

        public FeedWidget(
                @NonNull Context context,
                @Nullable AttributeSet attrs,
                int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initViews(context);
        }

        /**
         * All three constructors call this method. It forces the cover to an 84dp square and the
         * name row to 20dp high, whatever the inflated layout specified.
         */
        private void initViews(Context context) {
            setOrientation(HORIZONTAL);
            LayoutInflater.from(context).inflate(R.layout.view_template_feed_album_item, this);
            coverView = findViewById(R.id.tpl_imageview);
            nameContainer = findViewById(R.id.rl_name_container);
            nameView = findViewById(R.id.tpl_album_name);
            scoreView = findViewById(R.id.tpl_score);
            scoreUnitView = findViewById(R.id.tpl_score_unit);
            scoreLayout = findViewById(R.id.tpl_score_layout);
            descView = findViewById(R.id.tpl_album_desc);
            stateView = findViewById(R.id.tpl_album_state_info);

            if (coverView != null) {
                coverView.getLayoutParams().height = (int) DimenUtils.dpToPx(getContext(),
                        84.0F);
                coverView.getLayoutParams().width = (int) DimenUtils.dpToPx(getContext(),
                        84.0F);
            }
            // The new LinearLayout.LayoutParams replaces the inflated ones outright, so any
            // margins the layout gave this container are dropped.
            nameContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) DimenUtils.dpToPx(context,
                            20.0F)));

            nameView.setAdaptiveTextSize(16.0f);
            scoreView.setAdaptiveTextSize(16.0f);
            scoreUnitView.setAdaptiveTextSize(10.0f);
            descView.setAdaptiveTextSize(13.0f);
            stateView.setAdaptiveTextSize(12.0f);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Registration follows attach and detach. On detach the view unregisters before
            // calling super, the reverse of the order used on attach.
            ViewAttachRegistry.register(getContext(), this);
        }

        @Override
        protected void onDetachedFromWindow() {
            ViewAttachRegistry.unregister(getContext(), this);
            super.onDetachedFromWindow();
        }

        @Override
        public void onThemeChanged() {
        }

        @Override
        public void applySkin() {
            // Colours are looked up from resources on every call rather than cached, so each call
            // uses whatever the resources return at that moment.
            nameView.setTextColor(getResources().getColor(R.color.CO1));
            scoreView.setTextColor(getResources().getColor(R.color.CO12));
            scoreUnitView.setTextColor(getResources().getColor(R.color.CO12));
            descView.setTextColor(getResources().getColor(R.color.CO3));
            stateView.setTextColor(getResources().getColor(R.color.CO3));
        }

        /**
         * The position argument is ignored; the method only re-applies the 84dp cover size from
         * initViews.
         */
        @Override
        public void setPosition(int position) {
            if (coverView != null) {
                coverView.getLayoutParams().height = (int) DimenUtils.dpToPx(getContext(),
                        84.0F);
                coverView.getLayoutParams().width = (int) DimenUtils.dpToPx(getContext(),
                        84.0F);
            }
        }

        @Override
        public void setData(@NonNull HimalayaAlbum albumInfo) {
            coverView.setData(albumInfo);
            nameView.setText(albumInfo.getName());

            // The score row is hidden when the score is empty and shown otherwise, so a rebound
            // view never keeps the previous album's score. The name, intro and attrs are always
            // overwritten.
            if (TextUtils.isEmpty(albumInfo.getQualityScore())) {
                scoreLayout.setVisibility(GONE);
            } else {
                scoreLayout.setVisibility(VISIBLE);
                scoreView.setText(albumInfo.getQualityScore());
            }

            descView.setText(albumInfo.getAlbumIntro());
            stateView.setText(albumInfo.getAttrs());
        }
    }
}
