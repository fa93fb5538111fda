/*
 * Card for one recommended book. bindBook copies the book's fields into the views, skipping empty
 * ones, starts Glide loads for the hot badge and the cover, recolors, and reports an exposure.
 * Attaching registers the view as a skin listener and recolors; detaching unregisters it, so skin
 * changes reach onThemeChanged only while the view is attached. The bound book is kept so the
 * click listener on the background can read it through a static accessor.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfRecommendData;
import com.uc.application.novel.chatinput.emotion.view.RoundedFrameLayout;
import b60.SkinAware;
import bookshelf.stat.BookShelfStatHelper;
import quark.novel.util.SkinImageUtils;
import quark.novel.util.ThemeDrawables;

import java.util.List;

public class BookShelfRecommendItemView extends ConstraintLayout implements SkinAware {

    /**
     * The last book bound; it stays null until bindBook receives a non-null book.
     */
    private BookShelfRecommendData.RecommendBook recommendBook;

    private ImageView hotImage;

    private RoundedFrameLayout dotBackground;

    private TextView descText;

    private ImageView coverImage;

    private TextView bookNameText;

    private TextView tagText;

    private TextView scoreText;

    private TextView readText;

    private TextView scoreUnitText;

    private View itemBackground;

    private View dividerLine;

    private final LifecycleDispatcher listener;

    public BookShelfRecommendItemView(Context context, LifecycleDispatcher listener) {
        super(context);
        this.listener = listener;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.novel_bookshelf_recommend_item, this);
        hotImage = view.findViewById(R.id.novel_bookshelf_recommend_hot_img);
        dotBackground = view.findViewById(R.id.recommend_dot_bg_ll);
        descText = view.findViewById(R.id.novel_bookshelf_recommend_desc);
        coverImage = view.findViewById(R.id.bookshelf_recommend_item_cover_img);
        bookNameText = view.findViewById(R.id.novel_bookshelf_recommend_bookname);
        tagText = view.findViewById(R.id.novel_bookshelf_recommend_booktag);
        scoreText = view.findViewById(R.id.novel_bookshelf_recommend_bookscore);
        readText = view.findViewById(R.id.novel_bookshelf_recommend_read);
        scoreUnitText = view.findViewById(R.id.novel_bookshelf_recommend_bookscore_unit);
        itemBackground = view.findViewById(R.id.novel_bookshelf_item_bg);
        dividerLine = view.findViewById(R.id.bookshelf_recommend_divider_line);

        // Only the background view is clickable. Its listener gets this view so it can read the
        // book and the dispatcher through the static accessors.
        itemBackground.setOnClickListener(new RecommendItemClickListener(this));
    }

    static LifecycleDispatcher getListener(BookShelfRecommendItemView view) {
        return view.listener;
    }

    static BookShelfRecommendData.RecommendBook getRecommendBook(BookShelfRecommendItemView view) {
        return view.recommendBook;
    }

    /**
     * A null book is ignored and leaves the previous book and views as they were. A field that is
     * empty leaves its view's earlier text in place.
     */
    public void bindBook(final BookShelfRecommendData.RecommendBook book) {
        if (book == null) {
            return;
        }
        recommendBook = book;

        String desc = book.getDesc();
        if (!TextUtils.isEmpty(desc)) {
            desc = desc.replace('\u3000', ' ').trim();
            descText.setText("# " + desc);
        }

        String bookName = book.getBookName();
        if (!TextUtils.isEmpty(bookName)) {
            bookNameText.setText(bookName);
        }

        // The first of the four corner radii is set to 8dp and the other three to 0.
        dotBackground.setRadiusEnable(true);
        dotBackground.setCornerRadii(ThemeDrawables.dpToPx(8.0F), 0, 0, 0);

        // Only the first three tags are read, and empty ones are skipped without a separator.
        // Example: ["A", "", "B", "C"] gives "A·B", because "C" is the fourth tag. If no tag is
        // left, the text is not changed.
        List<String> tags = book.getTags();
        if (tags != null) {
            int size = tags.size();
            if (size > 3) {
                size = 3;
            }
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < size; i++) {
                String tag = tags.get(i);
                if (!TextUtils.isEmpty(tag)) {
                    if (buffer.length() > 0) {
                        buffer.append("·");
                    }
                    buffer.append(tag);
                }
            }
            if (buffer.length() > 0) {
                tagText.setText(buffer);
            }
        }

        // The score is shown through String.valueOf, with no formatting.
        scoreText.setText(String.valueOf(book.getScore()));

        // Without an icon URL the hot badge is hidden. If the activity is no longer alive, the
        // badge is still made visible but no load is started. SIZE_ORIGINAL asks Glide for the
        // image's own pixel size.
        String iconUrl = book.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            hotImage.setVisibility(VISIBLE);
            if (SkinHelper.isActivityAlive(getContext())) {
                Glide.with(getContext()).load(iconUrl).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(hotImage);
            }
        } else {
            hotImage.setVisibility(GONE);
        }

        String imgUrl = book.getImgUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            coverImage.setVisibility(VISIBLE);
            // The same loading drawable is used as the placeholder, the fallback and the error
            // image.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.novel_bookshelf_cover_loading)
                    .fallback(R.drawable.novel_bookshelf_cover_loading)
                    .error(R.drawable.novel_bookshelf_cover_loading);
            if (SkinHelper.isActivityAlive(getContext())) {
                Glide.with(getContext()).load(imgUrl).apply(requestOptions).into(coverImage);
            }
        } else {
            coverImage.setVisibility(GONE);
        }

        // Recolors after binding. An exposure is reported on every bind with a non-null book.
        onThemeChanged();

        // 曝光上报
        BookShelfStatHelper.reportRecommendBookExpose(book);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        onThemeChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }


    @Override
    public void onThemeChanged() {
        Context context = getContext();
        Resources resources = SkinImageUtils.getSkinContext(context).getResources();

        descText.setTextColor(resources.getColor(R.color.CO1));
        bookNameText.setTextColor(resources.getColor(R.color.CO1));
        tagText.setTextColor(resources.getColor(R.color.CO3));
        readText.setTextColor(resources.getColor(R.color.CO2));
        scoreText.setTextColor(resources.getColor(R.color.CO10));
        scoreUnitText.setTextColor(resources.getColor(R.color.CO10));

        coverImage.setColorFilter(ThemeDrawables.isLightTheme() ? null : ThemeDrawables.createDimFilter(0.1f, false));
        hotImage.setColorFilter(ThemeDrawables.isLightTheme() ? null : ThemeDrawables.createDimFilter(0.1f, false));

        int radius = ThemeDrawables.dpToPx(8.0F);
        itemBackground.setBackground(ThemeDrawables.createRoundRect(radius, radius, radius, radius, resources.getColor(R.color.CO7)));
        dividerLine.setBackgroundColor(resources.getColor(R.color.CO6));
    }

}
