/*
 * Draws the top bar of the similar-books page: a back button, a centred title or image, and a
 * search button, all tinted with one skin colour. setTitle picks between the text title and the
 * centre image, and updateSearchEntry decides whether search is shown and logs its exposure. A tap
 * on search opens the novel search window with the current title, and a tap on back closes the
 * page through the UI callback, so setUiCallback must be called before either tap does anything.
 * The view registers for skin changes while attached and re-tints its icons on each theme change.
 */
package com.norveza.platform.bookshelf.similarbook.page;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lifecycle.DataMap;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.bookshelf.similarbook.BookShelfSimilarPage;
import com.norveza.platform.bookshelf.similarbook.BookShelfSimilarTracker;
import com.norveza.platform.bookshelf.similarbook.view.BookShelfSimilarTitleView;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.bookshelf.similarbook.QuavaNexShelfSimilarBookWindow;
import com.uc.application.novel.framework.router.NovelRouter;
import com.uc.application.novel.search.NovelSearchWindow;

import java.util.Map;

import app.config3.ConfigReader;

public class BookShelfSimilarTopBarView extends RelativeLayout implements SkinAware, View.OnClickListener {
    private Context context;
    private ImageView backView;
    private BookShelfSimilarTitleView titleView;
    private ImageView searchView;
    private ImageView centerImageView;

    /**
     * Used only as tracking data for search exposure and clicks; the search itself uses the title.
     */
    private String keyword;
    private String title;
    private BookShelfSimilarPage.BookShelfSimilarUiCallback uiCallback;

    /**
     * Extra tracking parameters passed to each tracker call; null until setUtParams is called.
     */
    private Map<String, String> utParams;

    public BookShelfSimilarTopBarView(Context context) {
        this(context, null);
    }

    public BookShelfSimilarTopBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflates the bar's layout into this view, and the findViewById lookups below depend on
        // ids from that layout.
        LayoutInflater.from(context).inflate(R.layout.novel_bookshelf_similar_actionbar, this);

        backView = (ImageView) findViewById(R.id.bookshelf_top_bar_back_view);
        titleView = (BookShelfSimilarTitleView) findViewById(R.id.bookshelf_top_bar_center_title);
        titleView.setTextSize(16);
        titleView.setTextColor(R.color.CO25);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);

        searchView = (ImageView) findViewById(R.id.bookshelf_top_bar_right_search);
        centerImageView = (ImageView)findViewById(R.id.bookshelf_top_bar_center_image);

        backView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        // Icons are tinted once here and again on every theme change.
        applySkinIcons();
    }

    private void applySkinIcons() {
        // mutate gives this view its own drawable state, so the tint does not change other users
        // of the same resource drawable.
        Drawable backViewDrawable = getContext().getResources().getDrawable(R.drawable.bookshelf_similar_novel_icon_top_bar_back).mutate();
        SkinHelper.tintDrawable(backViewDrawable, getContext().getResources().getColor(R.color.CO25));
        backView.setImageDrawable(backViewDrawable);

        Drawable searchContentDrawable = getContext().getResources().getDrawable(R.drawable.bookshelf_similarbook_search_ic_search).mutate();
        SkinHelper.tintDrawable(searchContentDrawable, getContext().getResources().getColor(R.color.CO25));
        searchView.setImageDrawable(searchContentDrawable);

        Drawable centerImageDrawable = getContext().getResources().getDrawable(R.drawable.novel_bookshelf_similarbook_top_img).mutate();
        SkinHelper.tintDrawable(centerImageDrawable, getContext().getResources().getColor(R.color.CO25));
        centerImageView.setImageDrawable(centerImageDrawable);
    }

    public void updateSearchEntry(String keyword, boolean hasRecoBook) {
        this.keyword = keyword;
        // Search shows only when the config flag is on and there are recommended books; the flag
        // defaults to off.
        boolean showSearch = ConfigReader.getBoolean("isBookShelfSimilarBookShowSearch", false) && hasRecoBook;

        // Exposure is logged only when search is about to appear while it is not currently shown,
        // and because isShown also checks ancestors, a hidden parent counts as not shown.
        boolean previousShown = searchView.isShown();
        if (previousShown != showSearch) {
            if (!searchView.isShown()) {
                BookShelfSimilarTracker.trackSearchEntryExpose(keyword, utParams);
            }
        }

        searchView.setVisibility(showSearch ? VISIBLE : GONE);
    }

    public void hideSearch() {
        searchView.setVisibility(GONE);
    }

    public void setTitle(String title) {
        this.title = title;
        // An empty or null title shows the centre image in place of the text title.
        if (TextUtils.isEmpty(title)) {
            findViewById(R.id.bookshelf_top_bar_center_image).setVisibility(VISIBLE);
            titleView.setVisibility(GONE);
        } else {
            findViewById(R.id.bookshelf_top_bar_center_image).setVisibility(GONE);
            titleView.setData(title);
            titleView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so skin updates reach the bar only
        // while it is attached.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    public void onClick(View v) {
        // Search does nothing without a UI callback or a title, and the title, not the keyword,
        // becomes the search text.
        if (v == searchView) {
            if (uiCallback != null) {
                if (!TextUtils.isEmpty(title)) {
                    BookShelfSimilarTracker.trackSearchEntryClick(keyword, utParams);
                    DataMap params = new DataMap();
                    params.putString("search_text", title);
                    params.putBoolean("click_back_exit_search", true);
                    params.putBoolean("showSwitchMode", false);
                    NovelRouter.openWindow(NovelSearchWindow.class, params);
                }
            }
        } else if (v == backView) {
            // The callback must be a QuavaNexShelfSimilarBookWindow, because any other UiCallback
            // makes the cast below throw.
            if (uiCallback != null) {
                ((QuavaNexShelfSimilarBookWindow) uiCallback).finishWindow(true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setUiCallback(BookShelfSimilarPage.BookShelfSimilarUiCallback callback) {
        this.uiCallback = callback;
    }

    public void setUtParams(Map<String, String> utParams) {
        this.utParams = utParams;
    }

    @Override
    public void onThemeChanged() {
        // Re-reads the skin colour and re-tints all three icons; the title's text colour is not
        // changed here.
        applySkinIcons();
    }
}
