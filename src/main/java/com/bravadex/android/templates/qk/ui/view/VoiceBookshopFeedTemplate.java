/*
 * Provides a feed template of type "NativeAudioFeed" whose rows each show one audio album: an 84dp
 * cover, the name, an optional quality score, an intro and an attribute line. createTemplateView
 * builds a VoiceBookshopFeedView on a context wrapped by ViewAttachRegistry. That view sets its
 * spacing in createContentView and takes its album in setTemplateData, and the click handler and
 * exposure reporting use the same album field. Drawing of the album is left to the nested
 * FeedWidget, whose setData copies album fields into its cover and text views.
 */
package com.bravadex.android.templates.qk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.ThemeDataView;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.components.HimalayaCoverView;
import com.bravadex.android.templates.data.himalaya.HimalayaAlbum;
import com.bravadex.android.templates.data.himalaya.LiteVoiceBookshopFeed;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bravadex.android.templates.utils.AlbumNavigator;
import com.bravadex.android.templates.utils.ClickReporter;
import com.bravadex.android.templates.components.DimenUtils;
import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;
import attach.ViewAttachRegistry;

import java.util.List;

public class VoiceBookshopFeedTemplate extends BaseTemplate<TemplateContainerData<LiteVoiceBookshopFeed>> {

    @Override
    @NonNull
    public Object getTemplateType() {
        return "NativeAudioFeed";
    }

    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // Each call creates a new row view on the inflater's context after ViewAttachRegistry has
        // wrapped it.
        return new VoiceBookshopFeedView(ViewAttachRegistry.wrapContext(inflater.getContext()));
    }

    public static class VoiceBookshopFeedView extends BaseTemplateView {

        private FeedWidget feedWidget;
        /**
         * The album this row shows; setTemplateData sets it, and the click listener and onExposed
         * read it, both doing nothing while it is null.
         */
        private HimalayaAlbum album;

        public VoiceBookshopFeedView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            // On the two category-subpage sources the row runs edge to edge with 12dp of inner
            // padding on the left and right; on any other page the 12dp goes into the wrapper
            // margins instead.
            if (TextUtils.equals(getContainer().getRepository().getPageFrom(), "page_category_subpage")
                    || TextUtils.equals(getContainer().getRepository().getPageFrom(), "audio_page_category_subpage")) {
                setWrapperMargins(0, 0, 0, 0);
                setContentPadding(dpToPx(12.0f), 0, dpToPx(12.0f), 0);
            } else {
                setWrapperMargins(dpToPx(12.0f), 0, dpToPx(12.0f), 0);
            }

            feedWidget = new FeedWidget(context);
            addViewWithPadding(ViewGroup.LayoutParams.MATCH_PARENT, feedWidget, 18, 13, 18, 13);

            // The whole row is clickable, and the listener reads the album field at click time, so
            // it acts on the most recently bound album.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (album != null) {
                        // Opens the album with the fixed source "category" and reports the click
                        // at index 0 along with the container data.
                        AlbumNavigator.open(album, "category");
                        ClickReporter.reportClick(getContainerData(), album, null, 0, null);
                    }
                }
            });
        }

        /**
         * Exposure is reported at most once per album object: the flag lives on the album itself,
         * so binding the same instance again or exposing the row again sends nothing, while a
         * different instance reports once more.
         */
        @Override
        public void onExposed(int outerParentType) {
            super.onExposed(outerParentType);
            if (getContainerData() != null && feedWidget != null) {
                if (album != null) {
                    if (album != null && !album.hasExposed()) {
                        album.setHasExposed(true);
                        ClickReporter.reportExpose(getContainerData(), album, null, 0);
                        album.getName();
                    }
                }
            }
        }

        @Override
        public void setTemplateData(@NonNull Object object, int position) {
            // The data must be a LiteVoiceBookshopFeed; any other type fails this cast with a
            // ClassCastException.
            LiteVoiceBookshopFeed bookshopFeed = (LiteVoiceBookshopFeed) object;
            // A single album takes precedence; otherwise the first entry of the albums list is
            // used, so a feed with no album and a list of three shows the first of the three.
            album = bookshopFeed.getAlbum();
            if (album == null) {
                List<HimalayaAlbum> albums = bookshopFeed.getAlbums();
                if (albums != null && !albums.isEmpty()) {
                    album = albums.get(0);
                }
            }
            // When neither source gives an album, the row is hidden and the widget keeps whatever
            // it showed before.
            if (album == null) {
                hide();
                return;
            }
            feedWidget.setData(album);
        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            // Uses the skin context's on-page background color when ViewAttachRegistry reports a
            // page background for this context, and transparent otherwise.
            setBackgroundColor(ViewAttachRegistry.hasPageBackground(getContext()) ?
                    SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.onpage_bg_white) : Color.TRANSPARENT);
        }

        /**
         * Horizontal widget that inflates the album item layout into itself and fills it through
         * setData; it stays registered with ViewAttachRegistry while attached.
         */
        private static class FeedWidget extends LinearLayout implements ThemeDataView<HimalayaAlbum>, SkinAware {

            private HimalayaCoverView coverView;
            private RelativeLayout nameContainer;
            private TextWidget albumNameText;
            private TextWidget scoreText;
            private TextWidget scoreUnitText;
            private TextWidget descText;
            private TextWidget stateInfoText;

            private LinearLayout scoreLayout;

            public FeedWidget(Context context) {
                super(context);
                initViews(context);
            }

            public FeedWidget(Context context, @Nullable AttributeSet attrs) {
                super(context, attrs);
                initViews(context);
            }

            public FeedWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                initViews(context);
            }

            private void initViews(Context context) {
                setOrientation(HORIZONTAL);
                LayoutInflater.from(context).inflate(R.layout.view_template_feed_album_item, this);

                coverView = findViewById(R.id.tpl_imageview);
                nameContainer = findViewById(R.id.rl_name_container);
                albumNameText = findViewById(R.id.tpl_album_name);
                scoreText = findViewById(R.id.tpl_score);
                scoreUnitText = findViewById(R.id.tpl_score_unit);
                scoreLayout = findViewById(R.id.tpl_score_layout);
                descText = findViewById(R.id.tpl_album_desc);
                stateInfoText = findViewById(R.id.tpl_album_state_info);

                // The cover from the inflated layout is forced to an 84dp square and the name row
                // to a fixed 20dp height, whatever the layout declares.
                coverView.getLayoutParams().height = (int) DimenUtils.dpToPx(context, 84);
                coverView.getLayoutParams().width = (int) DimenUtils.dpToPx(context, 84);
                nameContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) DimenUtils.dpToPx(context, 20)));
                albumNameText.setAdaptiveTextSize(16);
                scoreText.setAdaptiveTextSize(16);
                scoreUnitText.setAdaptiveTextSize(10);
                descText.setAdaptiveTextSize(13);
                stateInfoText.setAdaptiveTextSize(12);
            }

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                ViewAttachRegistry.register(getContext(), this);
            }

            @Override
            protected void onDetachedFromWindow() {
                // Unregisters before calling super, the mirror of attach, where registration
                // follows super.
                ViewAttachRegistry.unregister(getContext(), this);
                super.onDetachedFromWindow();
            }

            @Override
            public void onThemeChanged() {

            }

            @Override
            public void onSkinUpdate() {
                // Colors come from the widget's own resources, not from a skin context.
                albumNameText.setTextColor(getResources().getColor(R.color.CO1));
                scoreText.setTextColor(getResources().getColor(R.color.CO12));
                scoreUnitText.setTextColor(getResources().getColor(R.color.CO12));
                descText.setTextColor(getResources().getColor(R.color.CO3));
                stateInfoText.setTextColor(getResources().getColor(R.color.CO3));
            }

            /**
             * The position is not used; the call only re-applies the 84dp square cover size.
             */
            @Override
            public void setPosition(int position) {
                if (coverView != null) {
                    coverView.getLayoutParams().height = (int) DimenUtils.dpToPx(getContext(), 84);
                    coverView.getLayoutParams().width = (int) DimenUtils.dpToPx(getContext(), 84);
                }
            }

            @Override
            public void setData(@NonNull HimalayaAlbum data) {
                coverView.setData(data);
                albumNameText.setText(data.getName());

                final String qualityScore = data.getQualityScore();
                // A null or empty score hides the whole score layout, number and unit together; a
                // score such as "9.2" shows the layout with that text.
                if (TextUtils.isEmpty(qualityScore)) {
                    scoreLayout.setVisibility(GONE);
                } else {
                    scoreLayout.setVisibility(VISIBLE);
                    scoreText.setText(qualityScore);
                }

                descText.setText(data.getAlbumIntro());
                stateInfoText.setText(data.getAttrs());
            }
        }
    }
}
