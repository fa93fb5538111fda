/*
 * Shows a list of recommended books, each row with a cover, name, score, description, display info
 * and a shelf button. The adapter copies the given list into its own storage. It builds one
 * BookViewHolder per row with the scene, source and recommend values current at creation, and ties
 * each holder to skin changes while it is attached. A row tap opens the book and records a click.
 * A shelf-button tap either sends an add-to-bookshelf request through the service locator or, when
 * the book is already shelved, opens it too. Both taps pass through one shared one-second
 * throttle.
 */
package com.norveza.platform.reader.business.recommend.ui;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.templates.components.BookCoverWidget;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.utils.ClickTracker;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.reader.business.recommend.data.ChapterEndBookRecommend;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

import recommend.books.RecommendBooksTracker;

import locator.ServiceLocator;
import bookshelf.ActionCallback;
import handler.BookshelfApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class BookAdapter extends RecyclerView.Adapter {
    private final List<Books> books = new ArrayList<>();
    /**
     * Uptime of the most recent tap check; because it is static, every holder of every adapter
     * shares one throttle window.
     */
    private static long lastClickTime;
    private String scene;
    private String source;
    private ChapterEndBookRecommend recommend;

    public BookAdapter(String scene, String source) {
        this.scene = scene;
        this.source = source;
    }

    /**
     * Returns true only when more than 1000 ms of uptime have passed since the previous call. Each
     * call, accepted or not, stores the current time, so a rejected tap also restarts the window.
     * Example: previous call at 4500 ms, this one at 5000 ms gives 500, so it returns false and
     * the stored time becomes 5000.
     */
    static boolean allowClick() {
        long l = SystemClock.uptimeMillis();
        long s = l - lastClickTime;
        lastClickTime = l;
        if (s > 1000)
            return true;
        return false;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Replaces the rows with a copy of the given list, and null clears them; the full refresh
     * rebinds every visible holder.
     */
    public void setBooks(List<Books> books) {
        this.books.clear();
        if (books != null) {
            this.books.addAll(books);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        BookViewHolder bookViewHolder = (BookViewHolder) (holder);
        bookViewHolder.bindBook(books.get(position));
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // Holders take scene, source and recommend by value here, so a later setRecommend reaches
        // only holders created after it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_book_item, parent, false);
        ChapterEndBookRecommend recommend = this.recommend;
        String scene = this.scene;
        String source = this.source;
        return new BookViewHolder(view, scene, source, recommend);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull @NotNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        BookViewHolder bookViewHolder = (BookViewHolder) (holder);
        // Registering on attach and unregistering on detach limits skin callbacks to holders on
        // screen; the immediate applySkin picks up any skin change made while the holder was
        // detached.
        SkinHelper.registerSkinListener(holder.itemView.getContext(), bookViewHolder);
        bookViewHolder.applySkin();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull @NotNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        BookViewHolder bookViewHolder = (BookViewHolder) (holder);
        SkinHelper.unregisterSkinListener(holder.itemView.getContext(), bookViewHolder);
    }

    public void setRecommend(ChapterEndBookRecommend recommend) {
        this.recommend = recommend;
    }

    protected static class BookViewHolder extends RecyclerView.ViewHolder implements SkinAware {
        private BookCoverWidget cover;
        private TextView nameView;
        private TextView scoreView;
        private TextView descView;
        private TextView displayView;
        private TextView addShelfButton;
        /**
         * Last non-null book bound; while it is null, taps and applySkin do nothing.
         */
        private Books book;
        private String scene;
        private String source;
        private ChapterEndBookRecommend recommend;

        public BookViewHolder(@NonNull @NotNull View itemView, String scene, String source,
                              ChapterEndBookRecommend recommend) {
            super(itemView);
            this.scene = scene;
            this.source = source;
            this.recommend = recommend;
            cover = itemView.findViewById(R.id.iv_cover);
            nameView = itemView.findViewById(R.id.tv_name);
            scoreView = itemView.findViewById(R.id.tv_score);
            descView = itemView.findViewById(R.id.tv_desc);
            displayView = itemView.findViewById(R.id.tv_display);
            addShelfButton = itemView.findViewById(R.id.tv_add_shelf);
            // Row taps go through the shared throttle before opening the book; the shelf button
            // applies the same throttle inside onAddShelfClick.
            itemView.setOnClickListener(v -> {
                if (allowClick()) {
                    onItemClick();
                }
            });

            addShelfButton.setOnClickListener(v -> {
                onAddShelfClick(v);
            });
        }

        /**
         * Runs its body once per accepted tap. A book not yet on the shelf gets an add-to-shelf
         * event tracked, then a request built and sent. A missing or already-shelved book falls to
         * the else branch and is opened instead, with no second throttle check because onItemClick
         * is called directly.
         */
        private void onAddShelfClick(View view) {
            if (allowClick()) {
                if (book != null && !ClickTracker.isInBookshelf(book.getBookId())) {
                    Books books = book;
                    if (books != null) {
                        // On success the callback re-skins this holder, which switches the button
                        // to its in-shelf label and colours.
                        ActionCallback callback = new AddShelfCallback(BookViewHolder.this);
                        String source = BookViewHolder.this.source;
                        ChapterEndBookRecommend recommend = BookViewHolder.this.recommend;
                        String scene = BookViewHolder.this.scene;
                        // Tracking happens before the request is built, so the event is recorded
                        // even if the JSON step throws or no API is registered.
                        RecommendBooksTracker.trackAddToShelf(scene, source, books, recommend);

                        // Request payload: the book's identity and cover, the fixed values
                        // sourceType 0 and type 4, and the scene as from.
                        JSONObject serviceObject = new JSONObject();
                        try {
                            serviceObject.put("book_name", books.getBookName());
                            serviceObject.put("author_name", books.getAuthorName());
                            serviceObject.put("book_id", books.getBookId());
                            serviceObject.put("source_book_id", books.getSourceBookId());
                            serviceObject.put("cover_url", books.getImgUrl());
                            serviceObject.put("sourceType", 0);
                            serviceObject.put("type", 4);
                            serviceObject.put("from", scene);

                            // The service may be absent; then no request is sent and the callback
                            // never runs, leaving the button unchanged.
                            BookshelfApi api = ServiceLocator.get(BookshelfApi.class);
                            if (api != null) {
                                api.invoke("addToBookshelf", serviceObject.toString(), callback);
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                } else {
                    this.onItemClick();
                }
            }
        }

        /**
         * Puts templateType into a copy, so the map returned by toHashMap is left as it was, then
         * navigates and records the click with this holder's scene, source and recommend.
         */
        private void onItemClick() {
            if (book != null) {
                HashMap extraMap = new HashMap<>(book.toHashMap());
                extraMap.put("templateType", scene);
                SchemeNavigator.navigate(extraMap, null);
                Books books = book;
                ChapterEndBookRecommend recommend = this.recommend;
                String scene = this.scene;
                String source = this.source;
                RecommendBooksTracker.trackBookClick(scene, source, books, recommend);
            }
        }

        /**
         * A null argument is ignored, leaving the holder showing whatever it last displayed. The
         * trailing applySkin sets the button for the new book, since a recycled holder may have
         * shown a book with the other shelf state.
         */
        public void bindBook(Books books) {
            if (books != null) {
                this.book = books;
                cover.setData(books);
                nameView.setText(books.getBookName());
                scoreView.setText(books.getScore());
                descView.setText(books.getDesc());
                displayView.setText(books.getDisplayInfo());
                applySkin();
            }
        }

        /**
         * Chooses the button style from the current shelf state. A shelved book gets the read
         * label on reader_g with reader_f text; any other book gets the add label on reader_g1
         * with reader_g text. Both use 6dp corners on all four sides. The state is read live from
         * ClickTracker, so each call reflects additions made since the last bind.
         */
        @Override
        public void applySkin() {
            if (book != null) {
                if (ClickTracker.isInBookshelf(book.getBookId())) {
                    addShelfButton.setText("去阅读");
                    addShelfButton.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(
                            itemView.getContext().getResources().getColor(R.color.reader_g),
                            DensityUtils.dpToPx(itemView.getContext(), 6F),
                            DensityUtils.dpToPx(itemView.getContext(), 6F),
                            DensityUtils.dpToPx(itemView.getContext(), 6F),
                            DensityUtils.dpToPx(itemView.getContext(), 6F)
                    ));
                    addShelfButton.setTextColor(itemView.getContext().getResources().getColor(R.color.reader_f));
                } else {
                    addShelfButton.setText("+加书架");
                    addShelfButton.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(
                            itemView.getContext().getResources().getColor(R.color.reader_g1),
                            DensityUtils.dpToPx(itemView.getContext(), 6F),
                            DensityUtils.dpToPx(itemView.getContext(), 6F),
                            DensityUtils.dpToPx(itemView.getContext(), 6F),
                            DensityUtils.dpToPx(itemView.getContext(), 6F)
                    ));
                    addShelfButton.setTextColor(itemView.getContext().getResources().getColor(R.color.reader_g));
                }
            }
        }
    }
}
