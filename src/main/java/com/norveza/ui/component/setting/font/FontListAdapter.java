/*
 * Fills each row of a font list from a FontInfoBean, reusing inflated rows through ViewHolder
 * tags. Row 0's name is always plain text in the default typeface. Other rows show their name in
 * the shared currentTypeface if one is set, else their display name, else a day or night preview
 * image. The status area is chosen from the bean's in-use flag first and then its download state,
 * and taps go to FontClickListener and FontItemClickListener. updateDownloadProgress writes
 * progress into the same beans that getView reads, and tells the FontSelectListener when the
 * selected font finishes.
 */
package com.norveza.ui.component.setting.font;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.ReaderColors;
import com.norveza.novel.platform.reader.setting.FontInfoBean;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.NetImageView;
import com.norveza.ui.component.setting.PressedTextView;
import app.skin2.SkinUtils;
import appcontext.AppContextHolder;
import lx.ReaderBridge;

import java.util.List;

/**
 * 字体列表管理适配器
 */
public class FontListAdapter extends BaseAdapter {
    /**
     * Package-private so the static updateDownloadProgress can reach it; when null, completed
     * downloads notify no one.
     */
    FontSelectListener listener;
    /**
     * Read by updateDownloadProgress without a null check when a download reaches state 5, so
     * setSelectedFont must have been called before that happens.
     */
    private FontInfoBean currentFont;
    /**
     * Held by reference, so the beans are shared with whoever passed the list and progress updates
     * change them in place; null counts as zero rows.
     */
    List<FontInfoBean> fontList = null;
    /**
     * When non-null, every row after the first shows its coded name in this typeface instead of a
     * display name or image.
     */
    private Typeface currentTypeface;
    ReaderBridge bridge;

    public FontListAdapter(ReaderBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * Caches the child views of one inflated row so they are looked up once per view; it is stored
     * as the row view's tag.
     */
    public static class ViewHolder{
        public TextView sizeText;
        private TextView downloadPercent;
        public View rootView;
        public NetImageView fontImage;
        public TextView fontNameText;
        private PressedTextView downloadButton;
        private ImageView selectedIcon;

        public ViewHolder(View convertView) {
            rootView = convertView.findViewById(R.id.y4_item_typeface_item_rel);
            sizeText = convertView.findViewById(R.id.file_size);
            downloadButton = convertView.findViewById(R.id.file_download);
            selectedIcon = convertView.findViewById(R.id.file_selected);
            fontImage = convertView.findViewById(R.id.font_name_img);
            downloadPercent = convertView.findViewById(R.id.file_download_percent);
            fontNameText = convertView.findViewById(R.id.font_name);
        }
    }

    /**
     * Only stores the values; the rows change once the list is redrawn.
     */
    public void setFontList(List<FontInfoBean> fontList, Typeface currentTypeface) {
        this.fontList = fontList;
        this.currentTypeface = currentTypeface;
    }

    public void setListener(FontSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTypeface(Typeface currentTypeface) {
        this.currentTypeface = currentTypeface;
    }

    public void setSelectedFont(FontInfoBean selectedFont) {
        this.currentFont = selectedFont;
    }

    @Override
    public int getCount() {
        // Null and empty lists both report zero rows, so the list view requests no rows and
        // fontList is not read.
        return fontList == null || fontList.isEmpty() ? 0 : fontList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and given a new
        // holder; otherwise the holder kept in the tag is reused.
        if (convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.y4_item_typeface, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast requires the row root's parent to be a LinearLayout.
        LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) holder.rootView.getLayoutParams();
        // Every branch sets both margins because reused rows keep the old ones. With 6 rows,
        // positions 0 and 1 get an 8dp top margin, 4 and 5 a 15dp bottom margin, and 2 and 3 none;
        // with 3 rows, position 1 takes the first branch and only position 2 gets the bottom
        // margin.
        if (position == 0 || position == 1){
            rootParams.topMargin = DensityUtils.dpToPx(holder.rootView.getContext(), 8f);
            rootParams.bottomMargin = 0;
        }else if (position == getCount() - 1 || position == getCount() - 2){
            int padding = DensityUtils.dpToPx(holder.rootView.getContext(), 15f);
            rootParams.topMargin = 0;
            rootParams.bottomMargin = padding;
        }else {
            rootParams.topMargin = 0;
            rootParams.bottomMargin = 0;
        }

        // The card background is chosen again on every bind so a reused row follows the current
        // day or night skin.
        int resId = SkinUtils.isNightSkin(holder.rootView.getContext()) ? R.drawable.bg_card_night : R.drawable.bg_card;
        holder.rootView.setBackground(AppContextHolder.get().getResources().getDrawable(resId));

        FontInfoBean fontInfo = fontList.get(position);
        NetImageView iconView = holder.fontImage;
        TextView nameTv = holder.fontNameText;
        if (position == 0) { // 默认字体不显示下载，选择和图片信息
            iconView.setVisibility(View.GONE);
            nameTv.setVisibility(View.VISIBLE);
            nameTv.setText(fontInfo.getFontName());
            nameTv.setTypeface(Typeface.DEFAULT);
            nameTv.setTextColor(ReaderColors.getTextColor());
        } else {
            // Visibility is reset first because a reused row may still show another font's image
            // or hidden label; the label is tagged with its position.
            nameTv.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            nameTv.setTag(position);
            // A set typeface takes priority for every non-default row, and the coded name is drawn
            // in it.
            if (currentTypeface != null) {
                nameTv.setVisibility(View.VISIBLE);
                nameTv.setText(fontInfo.getCodedName());
                nameTv.setTypeface(currentTypeface);
                nameTv.setTextColor(ReaderColors.getTextColor());
            } else {
                String displayName = fontInfo.getDisplayName();
                if (!TextUtils.isEmpty(displayName)) {
                    nameTv.setText(displayName);
                    nameTv.setTextColor(ReaderColors.getTextColor());
                } else {
                    String nightImageUrl = fontInfo.getNightImageUrl();
                    String dayImageUrl = fontInfo.getDayImageUrl();
                    // The preview image is used only when both the day and night URLs are present,
                    // and the label is cleared so only the image names the font. The URL follows
                    // the current night-skin state.
                    if (!TextUtils.isEmpty(nightImageUrl) && !TextUtils.isEmpty(dayImageUrl)) {
                        iconView.setVisibility(View.VISIBLE);
                        nameTv.setVisibility(View.VISIBLE);
                        iconView.setTag(position);
                        nameTv.setText("");
                        nameTv.setTextColor(ReaderColors.getTextColor());

                        boolean isNightMode = SkinUtils.isNightSkin(holder.downloadButton.getContext());
                        String url = isNightMode ? nightImageUrl : dayImageUrl;
                        iconView.setImageUrl(url);
                    } else {
                        // With no display name and no complete image pair, the row ends with an
                        // empty label and no image.
                        nameTv.setText("");
                    }
                }
            }
        }
        // A missing size is shown as empty text rather than null.
        String fileSize = fontInfo.getFileSize();
        if (TextUtils.isEmpty(fileSize)) {
            fileSize = "";
        }
        TextView fileSizeView = holder.sizeText;
        fileSizeView.setText(fileSize);
        fileSizeView.setTextColor(SkinUtils.getSkinContext(AppContextHolder.get()).getResources().getColor(R.color.R_CO_15));
        fileSizeView.setTextColor(nameTv.getContext().getResources().getColor(R.color.CO3));
        // The in-use flag is checked before any download state, so an in-use row shows the tinted
        // done icon and the in-use label whatever its state is.
        if (fontInfo.isInUse()) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.downloadPercent.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.GONE);
            fileSizeView.setText("正在使用");
            fileSizeView.setTextColor(SkinUtils.getSkinContext(AppContextHolder.get()).getResources().getColor(R.color.R_CO_20));
            nameTv.setTextColor(SkinUtils.getSkinContext(AppContextHolder.get()).getResources().getColor(R.color.R_CO_20));
            Drawable selectedIcon = AppContextHolder.get().getResources().getDrawable(R.drawable.read_icon_done);
            SkinHelper.tintDrawable(selectedIcon, AppContextHolder.get().getResources().getColor(R.color.R_CO_20));
            holder.selectedIcon.setImageDrawable(selectedIcon);
        } else if (fontInfo.getDownloadState() == 1) {
            holder.downloadPercent.setVisibility(View.VISIBLE);
            String downloadingText = holder.downloadPercent.getContext().getResources().getString(R.string.font_download_running) + fontInfo.getDownloadPercent();
            Log.e("font_download_status", "str:" + downloadingText);
            holder.downloadPercent.setText(downloadingText);
            holder.downloadButton.setVisibility(View.GONE);
            holder.selectedIcon.setVisibility(View.GONE);
        } else if (fontInfo.getDownloadState() == 0) {
            holder.downloadPercent.setVisibility(View.VISIBLE);
            holder.downloadPercent.setText(R.string.font_download_wait);
            holder.downloadButton.setVisibility(View.GONE);
            holder.selectedIcon.setVisibility(View.GONE);
        } else if (fontInfo.getDownloadState() == 5) {
            holder.downloadButton.setBackground(AppContextHolder.get().getResources().getDrawable(R.drawable.round_btn_shape_theme_color));
            holder.downloadButton.setTextColor(SkinUtils.getSkinContext(AppContextHolder.get()).getResources().getColor(R.color.R_CO_20));
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.downloadButton.setClickable(true);
            holder.downloadButton.setSelected(false);
            holder.downloadButton.setText(R.string.font_download_text_done);
            holder.downloadButton.getPaint().setFakeBoldText(true);
            if (!TextUtils.isEmpty(fileSize)) {
                fileSize = "已下载";
            }
            fileSizeView.setText(fileSize);
            holder.downloadPercent.setVisibility(View.GONE);
            holder.selectedIcon.setVisibility(View.GONE);
            // A new listener on each bind carries the current position, so a reused button never
            // acts on the row it showed before. The flag is true here and false in the last
            // branch.
            holder.downloadButton.setOnClickListener(new FontItemClickListener(this, position, true));
        }else {
            holder.downloadButton.setBackground(AppContextHolder.get().getResources().getDrawable(R.drawable.round_btn_shape_gray));
            holder.downloadButton.setTextColor(ReaderColors.getTextColor());
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.downloadButton.setClickable(true);
            holder.downloadButton.setSelected(false);
            holder.downloadButton.setText(R.string.font_download_text);
            holder.downloadButton.getPaint().setFakeBoldText(false);
            holder.downloadPercent.setVisibility(View.GONE);
            holder.selectedIcon.setVisibility(View.GONE);
            holder.downloadButton.setOnClickListener(new FontItemClickListener(this, position, false));
        }
        // The row tap listener is bound to this bean and replaces the one set on any earlier bind.
        holder.rootView.setOnClickListener(new FontClickListener(this, fontInfo));
        return convertView;
    }

    /**
     * Updates only the first bean whose id equals fontId, and fontId must be non-null because
     * equals is called on it. The percent is truncated and given a suffix, so 42.7 becomes "42%".
     * Returns false when the list is null or no id matches. No views are refreshed here; rows show
     * the new values on the next getView.
     */
    static boolean updateDownloadProgress(FontListAdapter adapter, String fontId, @FontInfoBean.DownloadState int downloadState, float percent) {
        if (adapter.fontList != null) {
            for (FontInfoBean fontInfoBean : adapter.fontList) {
                if (fontId.equals(fontInfoBean.getFontId())) {
                    fontInfoBean.setDownloadState(downloadState);
                    fontInfoBean.setDownloadPercent((int) percent + "%");
                    // On state 5, the listener hears of the completion only when this bean's name
                    // equals the selected font's name.
                    if (downloadState == 5) {
                        // 同一字体切换到下载成功，刷新字体
                        if (TextUtils.equals(adapter.currentFont.getFontName(), fontInfoBean.getFontName())) {
                            if (TextUtils.equals(fontInfoBean.getFontId(), fontInfoBean.getFontId())) {
                                if (adapter.listener != null) {
                                    adapter.listener.onFontDownloaded(fontInfoBean);
                                }
                            }
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only updateWithFont must be implemented, because onFontDownloaded forwards to it by default.
     */
    public interface FontSelectListener{
        /** A font was chosen; only a downloaded font is applied. */
        void updateWithFont(FontInfoBean font);

        /** The selected font finished downloading: it is chosen like a tapped one. */
        default void onFontDownloaded(FontInfoBean bean) {
            updateWithFont(bean);
        }
    }
}
