/*
 * Shows a card asking whether books found on a guest shelf should be merged into the logged-in
 * account, with a horizontal strip of book covers, a close button, a merge button and an
 * auto-merge checkbox. Construction inflates the layout, wires the list and the three click
 * handlers, then paints colours through refreshSkin. setData stores the books, rebuilds the
 * coloured headline and fills the strip, capping it at ten covers plus one summary entry. Clicks
 * are passed on through the optional Callback2. While attached, the view is registered with
 * SkinHelper, so refreshSkin repaints the card and its headline when the theme changes.
 */
package com.uc.application.novel.bookshelf.detector.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ListWidget;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfCoverView;
import com.uc.application.novel.model.domain.ShelfItem;
import com.alrivik.ui.toast.ToastManager;
import color.ShadowColor;
import color.ShadowColorItem;
import util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class GuestDetectorResultView extends RelativeLayout implements SkinAware {

    /**
     * Full list as last passed to setData, not the capped display list, so updateTitleTips can
     * recount it on every skin refresh.
     */
    private List<ShelfItem> shelfItems;
    private TextView titleTips,mergeButton;
    private ImageView closeButton, checkBox;
    private ListWidget<ShelfItem> listView;
    /**
     * Optional; each click handler checks it for null and does nothing without it.
     */
    private Callback2 uiCallback;

    /**
     * Receives the card's user actions: the close button, the merge button, and each toggle of the
     * auto-merge checkbox with its new state.
     */
    public interface Callback2{
        void close();
        void onMerge();
        void onAutoMergeChanged(boolean isAutoMerge);
    }

    public GuestDetectorResultView(Context context) {
        super(context);
        initView();
    }

    public GuestDetectorResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GuestDetectorResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Builds the headline "detected N books on your guest shelf, merge into the current account?"
     * and colours it in three spans. It returns early on a null or empty list, leaving any earlier
     * text in place.
     */
    private void updateTitleTips() {
        if (this.shelfItems == null || this.shelfItems.size() == 0) {
            return;
        }
        int bookCount = this.shelfItems.size();
        String title = "检测到您游客书架上有" + bookCount + "本书，合并到当前登录账号？";
        SpannableString ss = new SpannableString(title);
        // Span offsets are fixed character positions in the Chinese text, widened by the digit
        // count; with 3 books the middle span covers indices 9 to 13 and the last runs from 13 to
        // the end.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.CO1)), 0, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.CO10)), 9, 12 + String.valueOf(bookCount).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.CO1)), 12 + String.valueOf(bookCount).length(), title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.titleTips.setText(ss);
    }

    /**
     * The layout must be inflated before any findViewById, and the views must be found before
     * refreshSkin runs at the end, because it styles them.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.novel_bookshelf_guest_result, this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int top_margin = DensityUtils.dip2px(getContext(), 20f);
        // One 20dp value is used for all four margins, not only the top.
        lp.setMargins(top_margin, top_margin, top_margin, top_margin);
        setLayoutParams(lp);
        this.checkBox = findViewById(R.id.checkbox);
        this.titleTips = findViewById(R.id.title_tips);
        this.mergeButton = findViewById(R.id.merge_btn);
        this.closeButton = findViewById(R.id.close_btn);

        this.listView = findViewById(R.id.books_rcv);
        this.listView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Spaces the horizontal strip. The first item gets 12dp on the left; the last gets 16dp
        // left and 12dp right; the others get 16dp left. Every item gets 12dp above and below.
        this.listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int postition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                int count = parent.getAdapter().getItemCount();
                // Checked before the last-item case, so a single-item list gets only the 12dp left
                // inset and no right inset.
                if (postition == 0) {
                    outRect.left = DensityUtils.dip2px(getContext(), 12f);
                }
                else if (postition == (count - 1)) {
                    outRect.left = DensityUtils.dip2px(getContext(), 16f);
                    outRect.right = DensityUtils.dip2px(getContext(), 12f);
                }
                else {
                    outRect.left = DensityUtils.dip2px(getContext(), 16f);
                    outRect.right = 0;
                }

                outRect.top = DensityUtils.dip2px(getContext(), 12f);
                outRect.bottom = DensityUtils.dip2px(getContext(), 12f);
            }
        });
        // The factory returns a new creator on each call, and each creator keeps the views it
        // built in createView. bindItem and onBindCompleted therefore need createView to have run
        // on the same creator.
        this.listView.setItemViewCreator(() -> new ListWidget.ItemCreator() {
            private BookShelfCoverView coverView;
            private TextView titleView;
            private LinearLayout container;

            @Override
            public View createView(Context context) {
                container = new LinearLayout(context);
                container.setOrientation(LinearLayout.VERTICAL);
                // The 42dp column matches the 42dp-wide cover, so the title under it wraps to at
                // most two lines and is cut with an ellipsis.
                container.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dip2px(getContext(), 42f), ViewGroup.LayoutParams.WRAP_CONTENT));
                coverView = new BookShelfCoverView(context, DimenUtil.dpToPx(42f));
                coverView.setLayoutParams(new ViewGroup.LayoutParams(DimenUtil.dpToPx(42f), DimenUtil.dpToPx(56f)));
                container.addView(coverView);

                titleView = new TextView(context);
                titleView.setMaxLines(2);
                titleView.setIncludeFontPadding(false);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = DensityUtils.dip2px(getContext(), 3f);
                container.addView(titleView, lp);

                return container;
            }

            @Override
            public void bindItem(@NonNull View itemView, @NonNull Object item, int position) {
                // Items are cast without a check, so the list must hold only ShelfItem objects,
                // including the synthetic summary entry.
                ShelfItem shelfItem = (ShelfItem) item;
                this.coverView.setData(shelfItem);
                this.titleView.setText(shelfItem.getTitle());
            }

            @Override
            public void onItemClick(@NonNull View itemView, @NonNull Object item, int position) {
                ShelfItem shelfItem = (ShelfItem) item;
            }

            @Override
            public void onBindCompleted() {
                // Title colour is set after binding rather than in createView, so it is reapplied
                // on each bind.
                this.titleView.setTextColor(getResources().getColor(R.color.CO1));
            }
        });
        this.listView.setShadowsEnable(true);
        // The same colour resource is registered for both the default and the night mode.
        ShadowColor shadowColor = new ShadowColor();
        ShadowColorItem lightColorItem = new ShadowColorItem();
        lightColorItem.setMode("default");
        lightColorItem.setColorResId(R.color.CO30);
        shadowColor.addItem(lightColorItem);
        ShadowColorItem darkColorItem = new ShadowColorItem();
        darkColorItem.setMode("night");
        darkColorItem.setColorResId(R.color.CO30);
        shadowColor.addItem(darkColorItem);
        this.listView.setShadowColor(shadowColor);

        this.closeButton.setOnClickListener( view -> {
            if (this.uiCallback != null){
                this.uiCallback.close();
            }
        });
        this.mergeButton.setOnClickListener( view -> {
            if (this.uiCallback != null){
                this.uiCallback.onMerge();
            }
        });
        // The checked state lives only in this listener and starts unchecked, so it is independent
        // of any saved auto-merge setting. Each click flips it, swaps the icon, shows a toast only
        // on checking ("every login to this account will auto-merge guest books"), and reports the
        // new value.
        this.checkBox.setOnClickListener(new View.OnClickListener() {
            boolean status = false;

            @Override
            public void onClick(View view) {
                status = !status;
                checkBox.setImageResource(status ? R.drawable.vip_page_protocol_checked : R.drawable.vip_page_protocol_uncheck);
                if (status) {
                    ToastManager.getInstance().showToast("勾选后，每次登录该账号都会自动合并游客账号书籍", false, 0);
                }
                if (uiCallback != null){
                    uiCallback.onAutoMergeChanged(status);
                }
            }
        });

        // At construction shelfItems is still null, so the headline step inside refreshSkin
        // returns early; the headline first appears in setData.
        refreshSkin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with removal on detach, so skin callbacks arrive only while the
        // view is on screen.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * Keeps the caller's list for the headline and gives the list widget a fresh copy. A null or
     * empty input still replaces the stored list, but leaves the headline and the list widget
     * unchanged.
     */
    public void setData(List<ShelfItem> shelfItems) {
        this.shelfItems = shelfItems;

        List<ShelfItem> showItems = null;
        if (this.shelfItems != null && this.shelfItems.size() != 0) {
            updateTitleTips();
            showItems = new ArrayList<>();
            // Show at most 10 books, followed by one summary item for the rest
            if(this.shelfItems.size() > 10){
                showItems.addAll(this.shelfItems.subList(0,10));
                // Synthetic entry for the remainder: with 13 books the strip shows the first 10
                // plus one titled "3 more".
                ShelfItem shelfItem = new ShelfItem();
                shelfItem.setTitle("还有其他" + (this.shelfItems.size()-10) + "本");
                shelfItem.setCoverUrl("https://cdn.example/s/uae/g/62/novel/guest_result_more.png");
                showItems.add(shelfItem);
            }else{
                showItems.addAll(shelfItems);
            }
        }

        if (showItems != null && showItems.size() > 0) {
            this.listView.setData(showItems);
        }
    }

    public void setUiCallback(Callback2 uiCallback) {
        this.uiCallback = uiCallback;
    }

    @Override
    public void refreshSkin() {
        updateTitleTips();
        // The card background takes CO5 and CO9 colours with a 0.5dp stroke width and an 8dp
        // radius, read again on each call so theme changes apply.
        setBackground(DrawableUtils2.createRoundStrokeDrawable(
                getResources().getColor(R.color.CO5),
                DensityUtils.dip2px(getContext(), 0.5f),
                getResources().getColor(R.color.CO9),
                DensityUtils.dip2px(getContext(), 8f)
        ));

        this.mergeButton.setBackground(SkinHelper.createRoundRectDrawable(
                getResources().getColor(R.color.CO10),
                DensityUtils.dip2px(getContext(), 8f),
                DensityUtils.dip2px(getContext(), 8f),
                DensityUtils.dip2px(getContext(), 8f),
                DensityUtils.dip2px(getContext(), 8f)
        ));
        // The book strip's container gets two 8dp corner radii and two zero radii.
        this.findViewById(R.id.books_container).setBackground(DrawableUtils2.createCornerStrokeDrawable(
                getResources().getColor(R.color.CO5),
                DensityUtils.dip2px(getContext(), 0.5f),
                getResources().getColor(R.color.CO30),
                DensityUtils.dip2px(getContext(), 8f),
                DensityUtils.dip2px(getContext(), 8f),
                0,
                0
        ));

        // In night mode the logo is almost hidden at 6% opacity; otherwise it is fully opaque.
        this.findViewById(R.id.qk_logo).setAlpha(SkinHelper.isNightMode(getContext()) ? 0.06f : 1);
    }
}
