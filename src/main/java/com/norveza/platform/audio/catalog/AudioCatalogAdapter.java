package com.norveza.platform.audio.catalog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.platform.framework.util.DensityUtils;

import model.CatalogInfo;
import appconfig.ConfigHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 目录列表Adapter.
 */
public class AudioCatalogAdapter extends BaseAdapter {

    private Context context;
    private List<CatalogInfo> items = new ArrayList<>();
    private ReadBookInfo bookInfo;
    private int selectedPosition = 0;
    private boolean ascending = true;

    public AudioCatalogAdapter(Context context, ReadBookInfo bookInfo) {
        this.context = context;
        this.bookInfo = bookInfo;
    }

    public int mapPosition(int position) {
        return ascending ? position : (items.size() - 1 - position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setData(List<CatalogInfo> items) {
        if (null != items) {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    public void setSelection(boolean ascending, int selectedPosition) {
        this.ascending = ascending;
        if (selectedPosition < 0) {
            this.selectedPosition = -1;
        } else {
            this.selectedPosition = ascending ? selectedPosition : items.size() - 1 - selectedPosition;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items != null && items.size() > 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return ascending ? position : (items.size() - 1 - position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CatalogItemHolder holder = null;
        if (convertView == null) {
            holder = new CatalogItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listen_book_catalog_item,
                    null);
            holder.rootView = convertView;
            holder.titleText = convertView.findViewById(R.id.y4_catalog_item_text);
            TextView mItemIcon = convertView.findViewById(R.id.catalog_item_icon);
            holder.lockIcon = convertView.findViewById(R.id.catalog_item_lock_icon);
            holder.playIcon = convertView.findViewById(R.id.catalog_play_icon);
            holder.playInfoLayout = convertView.findViewById(R.id.himalaya_play_info_layout);
            holder.playCountText = convertView.findViewById(R.id.audio_catalog_play_count_text);
            holder.durationText = convertView.findViewById(R.id.audio_catalog_play_duration_text);
            convertView.setTag(holder);
        } else {
            holder = (CatalogItemHolder) convertView.getTag();
        }

        final CatalogInfo catalogInfo = ascending ? items.get(position)
                : items.get(items.size() - 1 - position);

        String title = catalogInfo.getTitle();
        if (!TextUtils.isEmpty(title)) {
            title = title.replaceAll("", " ");

            holder.titleText.setText(title.trim());
        } else {
            holder.titleText.setText("");
        }

        // 需付费的章节显示锁图标
        int pType = catalogInfo.getPayType();
        boolean mustBuy = ((pType == 1) || (pType == 2)) && (!catalogInfo.isFree()) && (catalogInfo.getBuyStatus()
                == 0);
        if (mustBuy) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        if (selectedPosition == position) {
            holder.titleText.setTextColor(context.getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO10 : R.color.CO10));
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1));
            holder.playIcon.setVisibility(View.GONE);
        }

        if (ReaderStatUtils.isHimalaya(bookInfo)) {
            holder.playInfoLayout.setVisibility(View.VISIBLE);
            holder.playCountText.setText(formatPlayCount(String.valueOf(catalogInfo.getPlayCount())));
            holder.durationText.setText(formatPlayTime(catalogInfo.getDuration()));
            holder.rootView.setPadding(0, DensityUtils.dip2px(context, 10), 0, 0);
        } else {
            holder.playInfoLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    private String formatPlayTime(int playTimeInSeconds) {
        int hour = playTimeInSeconds / 3600;
        int minute = (playTimeInSeconds % 3600) / 60;
        int second = playTimeInSeconds % 60;

        String playTimeStr;
        if (hour > 0) {
            // 以小时为单位显示时间
            playTimeStr = String.format("", hour, minute, second);
        } else {
            // 以分钟为单位显示时间
            playTimeStr = String.format("", minute, second);
        }
        return playTimeStr;
    }

    private String formatPlayCount(String text) {
        String playCountText = "0";
        if (!TextUtils.isEmpty(text)) {
            try {
                long num = Long.parseLong(text);
                if (num >= 100000000) {
                    double c = num / 100000000.00;
                    playCountText = formatCount(c, "");
                } else if (num >= 10000) {
                    double c = num / 10000.0;
                    playCountText = formatCount(c, "");
                } else {
                    playCountText = text;
                }
            } catch (NumberFormatException ignored) {

            }
        }
        return playCountText;
    }

    private static String formatCount(double count, String unit) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(count) + unit;
    }

    public static class CatalogItemHolder {
        public View rootView;
        public TextView titleText;
        public ImageView lockIcon;
        public ImageView playIcon;
        public View playInfoLayout;
        public TextView playCountText;
        public TextView durationText;
    }
}
