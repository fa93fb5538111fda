/*
 * Shows a horizontal strip of skin items inside the reader's settings menu and marks the one whose
 * name matches the current skin. The view inflates its layout through the skin context, creates a
 * ThemeAdapter, and fills it once setReaderPresenter receives a non-null presenter. The adapter
 * binds each SkinItem and routes item clicks back to the view, which sends a click statistic built
 * from the presenter's book info and current skin. While attached, the view is registered as a
 * skin listener and rebinds every row when the skin changes.
 */
package com.norveza.ui.component.setting.skin;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.ReaderSettingsHolder;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.skin.SkinHelper;

import java.util.HashMap;

import app.skin2.SkinItem;
import app.skin2.SkinUtils;
import lx.ReaderBridge;
import listener.AudioBinderInterface;
import b60.SkinAware;

public class GarreMexThemeView extends LinearLayout implements AudioBinderInterface, SkinAware {

    private RecyclerView themeList;
    private ThemeAdapter themeAdapter;
    /**
     * Null until setReaderPresenter is called; reportThemeClick casts it to DalmeRiaSettingBridge
     * inside its try block.
     */
    private ReaderBridge readerPresenter;

    public GarreMexThemeView(Context context) {
        super(context);
        initView();
    }

    public GarreMexThemeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GarreMexThemeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by all three constructors, so the list, layout manager and adapter exist before
     * setReaderPresenter or onSkinChanged can touch themeAdapter.
     */
    private void initView() {
        Context skinContext = SkinUtils.getSkinContext(getContext());
        // The layout is inflated with the context from SkinUtils.getSkinContext rather than the
        // view's own context, and attachToRoot true adds it as children of this LinearLayout, so
        // the findViewById below can find the list.
        LayoutInflater.from(skinContext).inflate(R.layout.y4_view_reader_menu_theme, this, true);
        themeList = findViewById(R.id.menu_setting_theme_list);
        themeList.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        // Items run left to right in a single row, not reversed.
        themeList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        themeAdapter = new ThemeAdapter();
        themeList.setAdapter(themeAdapter);
        // With no item animator, the full-range change notifications from onSkinChanged rebind
        // rows in place without a change animation.
        themeList.setItemAnimator(null);
        // The adapter hands clicks back to this view, which is why ThemeAdapter casts its listener
        // to GarreMexThemeView.
        themeAdapter.setListener(this);
    }

    /**
     * Sends the page_read_beijing_clk event for a clicked row. The position argument is not read,
     * and the skin name comes from the presenter's current skin, not from the clicked item.
     */
    public void reportThemeClick(int position) {
        // Returns early unless ClickUtils.isFastClick() reports true.
        if (!ClickUtils.isFastClick()) {
            return;
        }
        // Any exception, such as a null presenter or one that is not a DalmeRiaSettingBridge,
        // is swallowed, so reporting never reaches the click handler.
        try {
            HashMap<String, String> extendMap = new HashMap<>();
            extendMap.put("book_id",
                    ((DalmeRiaSettingBridge) readerPresenter).getReadBookInfo().getBookId());
            extendMap.put("book_type", ReaderStatUtils.getBookTypeName(
                    ((DalmeRiaSettingBridge) readerPresenter).getReadBookInfo()));
            // buildStatParams is merged last, so any key it shares with book_id or book_type
            // overwrites those values.
            extendMap.putAll(ReaderStatUtils.buildStatParams(((DalmeRiaSettingBridge) readerPresenter).getReadBookInfo()));
            SkinItem skinItem = ((DalmeRiaSettingBridge) readerPresenter).getCurrentSkin();
            // With no current skin, the event goes out without skin_name and clk_text; when
            // present, both carry the same name.
            if (skinItem != null) {
                extendMap.put("skin_name", skinItem.getName());
                extendMap.put("clk_text",  skinItem.getName());

            }
            ReadReportHelper.sendEvent("page_read_beijing_clk", extendMap);

        } catch (Exception e) {
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here and the matching unregistration in onDetachedFromWindow use the same
        // skin context, so the listener only receives skin changes while the view is attached.
        SkinHelper.registerSkinListener(SkinUtils.getSkinContext(getContext()), this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(SkinUtils.getSkinContext(getContext()), this);
    }

    /**
     * A null presenter is stored but leaves the adapter's current items untouched; a non-null one
     * reloads the list from ReaderSettingsHolder.getFontList() and redraws it in full.
     */
    public void setReaderPresenter(ReaderBridge readerPresenter) {
        this.readerPresenter = readerPresenter;
        if (readerPresenter != null) {
            themeAdapter.setThemes(ReaderSettingsHolder.getFontList());
            themeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSkinChanged() {
        // Rebinds every row so each one re-reads the current skin name and updates its selected
        // state.
        themeAdapter.notifyItemRangeChanged(0, themeAdapter.getItemCount());
    }

    /**
     * Raw RecyclerView.Adapter, so holders arrive as RecyclerView.ViewHolder and are cast to
     * ThemeViewHolder in onBindViewHolder.
     */
    private static class ThemeAdapter extends RecyclerView.Adapter {

        private SkinItem[] themes;
        private AudioBinderInterface listener;

        @Override
        public int getItemCount() {
            // Before setThemes runs, or after it receives null, the list shows no rows.
            return themes == null ? 0 : themes.length;
        }

        /**
         * Stores the given array without notifying; the caller must call a notify method
         * afterwards, as setReaderPresenter does.
         */
        public void setThemes(SkinItem[] themes) {
            this.themes = themes;
        }

        public void setListener(AudioBinderInterface listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context skinContext = SkinUtils.getSkinContext(parent.getContext());
            // With a null parent, the item root's XML layout attributes are not applied and the
            // layout manager assigns its default layout params.
            View view = LayoutInflater.from(skinContext).inflate(R.layout.item_setting_theme, null);
            ThemeViewHolder holder = new ThemeViewHolder(view);
            holder.iconView = view.findViewById(R.id.y4_item_menu_theme_icon);
            ImageView strokeView = view.findViewById(R.id.y4_item_menu_theme_stroke);
            holder.titleView = view.findViewById(R.id.y4_item_menu_theme_title);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
            // Indexes the array with the bind position, so the array must not shrink without a
            // matching notify call.
            SkinItem skinItem = themes[position];
            Context skinContext = viewHolder.itemView.getContext();

            ImageView iconView = viewHolder.iconView;
            // Clears any background left on the icon when a recycled holder is bound again.
            iconView.setBackground(null);

            // Every row gets the same fixed title text, whatever its item.
            viewHolder.titleView.setText("\u76ae\u80a4");
            // The current skin name is read from the item view's context on each bind, so a rebind
            // after a skin change picks up the new selection.
            String skinName = SkinHelper.getSkinName(skinContext);
            // TextUtils.equals is null-safe. The selection is set only when the names match.
            if (!TextUtils.equals(skinName, skinItem.getName())) {
                iconView.setSelected(false);
            } else {
                iconView.setSelected(true);
            }
            // The position is captured at bind time. The listener must be a GarreMexThemeView,
            // or this cast throws.
            viewHolder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    ((GarreMexThemeView)listener).reportThemeClick(position);
                }
            });
        }
    }

    /**
     * Holds the icon and title looked up once in onCreateViewHolder, so later binds avoid repeated
     * findViewById calls.
     */
    private static class ThemeViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView titleView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
