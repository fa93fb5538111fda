/*
 * Shows a list of Resolution entries as tiles. Each tile is an IntelligentCinemaContentItemView,
 * styled at bind time from the o() and m() values of its entry. setResolutions copies the list and
 * redraws every tile, setItemSize sets the tile size read by later binds, and setSelectedIndex
 * moves the highlight. Each bind attaches two click paths: a tap on the tile goes through
 * dispatchItemClick to onResolutionClick, and a tap on the tips icon goes to onTipsClick. A tap
 * never moves the highlight by itself; the listener learns whether the tapped position differs
 * from selectedIndex and must call setSelectedIndex to change it.
 */
package com.alrivik.feature.video.player.view.resolution;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.ViewClickWrapper;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

public class IntelligentCinemaResolutionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks for the two tap targets of a tile; nothing is called until setListener supplies an
     * instance.
     */
    public interface ResolutionClickListener {

        void onTipsClick();

        /**
         * isChanged is true when index differs from selectedIndex at the moment of the tap, so a
         * tap on the highlighted tile reports false.
         */
        void onResolutionClick(int index, @NonNull Resolution resolution, boolean isChanged);
    }

    /**
     * Starts at 0, so the first tile is drawn selected before any setSelectedIndex call.
     * setResolutions leaves it as it is, so after a shorter list it can point past the last
     * position, and then no tile is drawn selected.
     */
    private int selectedIndex = 0;

    /**
     * Owned copy of the entries; setResolutions replaces its contents, so later changes to the
     * caller's list are not seen here.
     */
    @NonNull
    private final List<Resolution> resolutions = new ArrayList<>();

    /**
     * Null until setListener; both click paths check for null, so taps before that are dropped.
     */
    private ResolutionClickListener listener;

    /**
     * Tile size in pixels, 0 until setItemSize. bindResolution uses both values only when
     * itemWidth is above 0; otherwise it falls back to 104 x 70 dp whatever itemHeight holds.
     */
    private int itemWidth;
    private int itemHeight;

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Static, so the tile's click lambda passes the adapter in. isChanged is computed before the
     * lookup, and a position at or past the end of the list gives no callback. Example: with
     * selectedIndex 0, a tap on position 2 calls onResolutionClick(2, entry, true), and
     * selectedIndex stays 0.
     */
    public static void dispatchItemClick(IntelligentCinemaResolutionAdapter adapter, int position, View view) {
        boolean isChanged = adapter.selectedIndex != position;
        Resolution resolution = null;
        if (!adapter.resolutions.isEmpty() && position < adapter.resolutions.size()) {
            resolution = adapter.resolutions.get(position);
        }
        if (resolution != null && adapter.listener != null) {
            adapter.listener.onResolutionClick(position, resolution, isChanged);
        }
    }

    @Override
    public int getItemCount() {
        return resolutions.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the same bounds check as dispatchItemClick; for an out-of-range position the recycled
     * view is left as it was. Both listeners are set again on every bind, so their captured
     * position matches the current one.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Resolution resolution = null;
        if (!resolutions.isEmpty() && position < resolutions.size()) {
            resolution = resolutions.get(position);
        }
        if (resolution != null) {
            IntelligentCinemaContentItemView itemView = (IntelligentCinemaContentItemView) holder.itemView;
            // bindResolution sets the frame drawable but not its visibility; setSelected below
            // decides whether the frame shows.
            itemView.bindResolution(resolution, position == selectedIndex, itemWidth, itemHeight);
            // The lambda captures the position of this bind. The captured value stays current
            // because setResolutions and setSelectedIndex both redraw all tiles with
            // notifyDataSetChanged.
            holder.itemView.setOnClickListener(new ViewClickWrapper(view -> {
                dispatchItemClick(this, position, view);
            }));
            IntelligentCinemaContentItemView.getTipsView(itemView).setOnClickListener( view -> {
                if (listener != null) {
                    listener.onTipsClick();
                }
            });
            holder.itemView.setSelected(position == selectedIndex);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(new IntelligentCinemaContentItemView(parent.getContext()));
    }

    /**
     * Does not notify, so the size only reaches tiles bound afterwards; call it before
     * setResolutions to size every tile.
     */
    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setResolutions(@NonNull List<Resolution> resolutions) {
        this.resolutions.clear();
        this.resolutions.addAll(resolutions);
        notifyDataSetChanged();
    }

    public void setListener(@NonNull ResolutionClickListener listener) {
        this.listener = listener;
    }

    /**
     * An index at or past getItemCount is ignored; with 3 entries, index 3 does nothing. The
     * current index causes no redraw. Any other index redraws every tile, since the old and new
     * tiles both change background, icons and text colors with their selected state.
     */
    public void setSelectedIndex(int selectIndex) {
        if (selectIndex >= getItemCount()) {
            return;
        }
        if (this.selectedIndex == selectIndex) {
            return;
        }
        this.selectedIndex = selectIndex;
        notifyDataSetChanged();
    }

    /**
     * One tile. It inflates its layout into this FrameLayout, is styled per entry in
     * bindResolution, and setSelected only toggles its frame overlay.
     */
    public static class IntelligentCinemaContentItemView extends FrameLayout {

        private ImageView frameView;
        private ImageView backgroundView;
        private ImageView labelView;
        private TextView titleView;
        private TextView subTitleView;
        private ImageView tipsView;
        private ImageView starView;

        private ImageView centerView;

        private View rootView;


        public IntelligentCinemaContentItemView(Context context) {
            super(context);
            initViews();
        }

        public IntelligentCinemaContentItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews();
        }

        public IntelligentCinemaContentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initViews();
        }

        /**
         * Run by every constructor. The child fields stay null until it has run, and
         * bindResolution needs all of them to be found in the inflated layout.
         */
        protected void initViews() {
            LayoutInflater.from(getContext()).inflate(R.layout.video_resolution_intelligent_cinema_panel_item_content,this);
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rootView = findViewById(R.id.intelligent_cinema_panel_item_root);
            frameView = findViewById(R.id.iv_intelligent_cinema_panel_item_frame);
            backgroundView = findViewById(R.id.iv_intelligent_cinema_panel_item_bg);
            labelView = findViewById(R.id.iv_intelligent_cinema_panel_item_label);
            titleView = findViewById(R.id.tv_intelligent_cinema_panel_item_title);
            subTitleView = findViewById(R.id.tv_intelligent_cinema_panel_item_sub_title);
            centerView = findViewById(R.id.iv_intelligent_cinema_panel_item_center);
            tipsView = findViewById(R.id.iv_intelligent_cinema_panel_item_tips);
            starView = findViewById(R.id.iv_intelligent_cinema_panel_item_star_tips);
            subTitleView.setVisibility(VISIBLE);

        }

        /**
         * Styles the tile in a fixed order: root size, frame drawable, background and star, corner
         * label, center icon and texts, text colors, then the tips icon. The visibility of the
         * star, label, center, title and tips views is set on every path, so a recycled tile shows
         * none of its previous entry's icons.
         */
        public void bindResolution(Resolution item, boolean isSelect, int itemWidth, int itemHeight) {
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            // If the root has no layout params, its size is left as the layout defines it.
            if (params != null) {
                if (itemWidth > 0) {
                    params.width = itemWidth;
                    params.height = itemHeight;
                } else {
                    params.width = DimenUtil.dp(104.0f);
                    params.height = DimenUtil.dp(70.0f);
                }
            }
            int frameResId;
            // Only "normal" gets the normal frame. Any other value gets the svip frame, null
            // included, since TextUtils.equals treats null as unequal to "normal".
            if (TextUtils.equals(item.o(), "normal")) {
                frameResId = R.drawable.video_resolution_panel_item_frame_normal;
            } else {
                frameResId = R.drawable.video_resolution_panel_item_frame_svip;
            }
            frameView.setBackgroundResource(frameResId);

            String label = item.o();
            boolean isSsvip = "z_vip".equals(label);
            if (isSsvip) {
                starView.setVisibility(VISIBLE);
                if (isSelect) {
                   backgroundView.setBackgroundResource(R.drawable.intelligent_cinema_panel_item_ssvip_select_bg);
                   starView.setBackground(ResourceUtil.getDrawable("intelligent_cinema_star_select_bg.png", 320));
                } else {
                    backgroundView.setBackgroundResource(R.drawable.intelligent_cinema_panel_item_bg);
                    starView.setBackground(ResourceUtil.getDrawable("intelligent_cinema_star_bg.png", 320));
                }

            } else {
                backgroundView.setBackgroundResource(R.drawable.intelligent_cinema_panel_item_bg);
                starView.setVisibility(GONE);
            }

            // A value not listed falls to default and hides labelView.
            if (!TextUtils.isEmpty(label)) {
                switch (label) {
                    case "svip": {
                        labelView.setVisibility(VISIBLE);
                        labelView.setBackground(ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_svip.png"));
                        break;
                    }
                    // This is the only corner image that changes with selection.
                    case "z_vip": {
                        labelView.setVisibility(VISIBLE);
                        labelView.setBackground(ResourceUtil.getDrawable(isSelect ? "intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip_select.png" : "intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip.png"));
                        break;
                    }
                    case "free_limit": {
                        labelView.setVisibility(VISIBLE);
                        // Whatever MemberModel.f().w() returns, the label ends up visible with the
                        // free_limit corner image.
                        if (MemberModel.f().w()) {
                            labelView.setBackground(ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_svip.png"));
                            labelView.setVisibility(VISIBLE);
                            labelView.setBackground(ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_free_limit.png"));
                        } else {
                            labelView.setBackground(ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_free_limit.png"));
                            labelView.setVisibility(VISIBLE);
                            labelView.setBackground(ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_free_limit.png"));
                        }
                        break;
                    }
                    case "raw_coupon": {
                        labelView.setVisibility(VISIBLE);
                        labelView.setBackground(ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_free_limit.png"));
                        break;
                    }
                    case "trial": {
                        labelView.setVisibility(VISIBLE);
                        labelView.setBackground(ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_trail.png"));
                        break;
                    }
                    case "normal":
                        labelView.setVisibility(GONE);
                        break;
                    default:
                        labelView.setVisibility(GONE);
                        break;
                }
            } else {
                labelView.setVisibility(GONE);
            }

            // The two flags compare m() with different strings, so at most one is true. A null m()
            // makes both false and takes the plain branch.
            boolean isAiCenterVisible = "ai".equals(item.m());
            boolean isDolbyVisionCenterVisible = "dolby_vision".equals(item.m());


            // The cast requires centerView to sit in a LinearLayout in the inflated layout. Its
            // width is set only in the two branches that show the icon.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) centerView.getLayoutParams();
            // In the Dolby branch the title hides and e() moves to the subtitle. The selected icon
            // is used only when the tile is both selected and "z_vip".
            if (isDolbyVisionCenterVisible) {
                centerView.setVisibility(VISIBLE);
                subTitleView.setVisibility(VISIBLE);
                titleView.setVisibility(GONE);
                subTitleView.setText(item.e());
                subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(12.0f));
                centerView.setBackground(ResourceUtil.getDrawable(isSelect && isSsvip ? "intelligent_cinema_dolby_vision_select.png" : "intelligent_cinema_dolby.webp"));
                layoutParams.width = DimenUtil.dp(47.0f);
            } else if (isAiCenterVisible) {
                centerView.setVisibility(VISIBLE);
                subTitleView.setVisibility(VISIBLE);
                titleView.setVisibility(GONE);
                subTitleView.setText("超分 60帧 HDR");
                if (isSsvip) {
                    centerView.setBackground(ResourceUtil.getDrawable(isSelect ? "intelligent_cinema_ai_select.png" : "intelligent_cinema_ai.png"));
                } else {
                    centerView.setBackground(ResourceUtil.getDrawable("intelligent_cinema_ai.png"));
                }
                subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(9.0f));
                layoutParams.width = DimenUtil.dp(68.0f);
            } else {
                centerView.setVisibility(GONE);
                titleView.setVisibility(VISIBLE);
                titleView.setText(item.e());
                subTitleView.setText(item.q());
                subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(12.0f));
            }
            // Text colors are chosen in this order: selected "z_vip" first, then "normal" in
            // white, else the svip color. For example, an unselected "z_vip" tile gets the svip
            // color, not the plus color.
            if (isSsvip && isSelect) {
                subTitleView.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_plus_text_color"));
                titleView.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_plus_text_color"));
            } else if ("normal".equals(label)) {
                subTitleView.setTextColor(Color.WHITE);
                titleView.setTextColor(Color.WHITE);
            } else {
                subTitleView.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_text_color"));
                titleView.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_text_color"));
            }
            //ai 显示样式上有tips 其他不显示
            if (isAiCenterVisible) {
                tipsView.setImageDrawable(ResourceUtil.getDrawable(isSelect ? "intelligent_cinema_tips.png" : "intelligent_cinema_tips_select.png"));
                tipsView.setVisibility(VISIBLE);
            } else {
                tipsView.setVisibility(GONE);
            }
        }

        /**
         * Only toggles the frame. super is not called, so this call does not update isSelected()
         * or the drawable state.
         */
        @Override
        public void setSelected(boolean selected) {
            frameView.setVisibility(selected ? VISIBLE : GONE);
        }

        static ImageView getTipsView(IntelligentCinemaContentItemView view) {
            return view.tipsView;
        }
    }
}
