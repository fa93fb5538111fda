/*
 * A RecyclerView adapter that shows a row of audio-effect cards and tracks which one is selected.
 * The constructor builds a fixed list of four effects and overwrites each one's badge right from
 * the first CMS config entry. updateItems then narrows the visible list to what the player
 * supports and appends a Dolby card when the audio track's codec is "dolby_eac3". The selected
 * position follows the static currentEffect through updateSelectedIndex. Each card's frame,
 * background, badge, icon and text color come from its tier and right strings.
 */
package com.alrivik.feature.video.player.view.resolution;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import audioeffect.AudioEffectD;

import com.MelvaLor.Apollo.MediaPlayer;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.cloudcms.AudioEffectConfig;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;
import dimen.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class IntelligentCinemaAudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The visible subset, rebuilt by updateItems. It holds the same EffectItem objects as
     * allItems, plus any Dolby item created for the current track.
     */
    private final List<EffectItem> items = new ArrayList<>();
    /**
     * Master list of the four fixed effects, built once in the constructor and never cleared.
     */
    private final List<EffectItem> allItems = new ArrayList<>();
    private View.OnClickListener clickListener;
    /**
     * Position into items, not allItems. It starts at 0, which is the none card whenever that card
     * is present.
     */
    private int selectedIndex = 0;
    /**
     * Static, so it is shared by every adapter instance. A new adapter picks up the effect last
     * set through any instance the next time it recomputes its selection.
     */
    private static AudioEffect currentEffect;
    /**
     * Stays 0 until setItemSize is called. bind falls back to 104x70 dp whenever the height is not
     * positive.
     */
    private int itemWidth;
    private int itemHeight;

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public IntelligentCinemaAudioAdapter() {
        CMSData<AudioEffectConfig> cmsData = CMSService.getInstance().getDataConfig("intelligent_cinema_auido_effect", AudioEffectConfig.class);
        allItems.add(createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_NONE, AudioEffect.NONE, "normal"));
        allItems.add(createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_VOICE, AudioEffect.INTELLIGENT_VOICE, "svip"));
        allItems.add(createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_BASS, AudioEffect.INTELLIGENT_BASS, "svip"));
        allItems.add(createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_BINGO, AudioEffect.INTELLIGENT_BINGO, "svip"));
        // The adapter shows all four effects until updateItems first filters the list.
        items.addAll(allItems);
        // Only the first biz entry is read. Each configured audio's right is copied onto the
        // allItems entry with the same effect string, and unmatched entries are ignored. Tier is
        // left as built, so a CMS right changes only the corner badge. Because items holds the
        // same objects, the change also shows in the visible list.
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            AudioEffectConfig config = cmsData.getBizDataList().get(0);
            List<AudioEffectConfig.Audio> audioList = config.getEffectList();
            for (AudioEffectConfig.Audio audio : audioList) {
                String right = audio.getRight(); // 默认权益
                for (EffectItem item : allItems) {
                    String effect = item.effect;
                    if (effect.equals(audio.getEffect())) {
                        item.right = right;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Right and tier both start as baseTier. Right is later replaced by CMS or track data and
     * drives the corner badge. Tier drives the frame, background, star and text color.
     */
    private EffectItem createItem(ViewId id, AudioEffect effect, String baseTier) {
        EffectItem item = new EffectItem();
        item.viewId = id;
        // The none entry is matched by effect string and titled with INTELLIGENT_NONE's
        // description instead of NONE's.
        if (AudioEffect.NONE.getEffect().equals(effect.getEffect())) {
            item.title = AudioEffect.INTELLIGENT_NONE.getDesc();
        } else {
            item.title = effect.getDesc();
        }
        item.effect = effect.getEffect();
        item.right = baseTier;
        item.tier = baseTier;
        return item;
    }

    /**
     * With no current effect the old index is kept. Otherwise the index resets to 0 and the scan
     * takes the first match, so an effect missing from items selects position 0. Example: items
     * none, voice, bass, bingo with bass current gives 2; after filtering to just none it gives 0.
     */
    private void updateSelectedIndex() {
        if (currentEffect != null) {
            selectedIndex = 0;
            for (int i = 0; i < items.size(); i++) {
                EffectItem item = items.get(i);
                if (item.effect.equals(currentEffect.getEffect())) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever updateItems rebuilds the list.
        return position;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An out-of-range position leaves the holder unbound, keeping whatever it showed before.
        EffectItem effectItem = items.isEmpty() || position >= items.size() ? null : items.get(position);
        if (effectItem != null) {
            boolean isSelected = selectedIndex == position;
            ((IntelligentCinemaAudioContentItemView) holder.itemView).bind(effectItem, isSelected,itemWidth,itemHeight);
            // The card's view id is set to its ViewId, which lets the outer click listener tell
            // which effect was tapped from the view alone.
            holder.itemView.setId(effectItem.viewId.getId());
            // The lambda captures the bind-time position. notifyDataSetChanged rebinds every card
            // so the old selection's frame hides. currentEffect is not changed here; it changes
            // only through setCurrentEffect.
            holder.itemView.setOnClickListener(v -> {
                selectedIndex = position;
                notifyDataSetChanged();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            });
            // Calls the overridden setSelected below, which only toggles the frame image.
            holder.itemView.setSelected(isSelected);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IntelligentCinemaAudioContentItemView contentItemView = new IntelligentCinemaAudioContentItemView(parent.getContext());
        return new ItemViewHolder(contentItemView);
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCurrentEffect(AudioEffect currentEffect) {
        // Writes the shared static field. No notify is sent, so the visible highlight moves on the
        // next rebind.
        IntelligentCinemaAudioAdapter.currentEffect = currentEffect;
        updateSelectedIndex();
    }

    public static class IntelligentCinemaAudioContentItemView extends FrameLayout {
        private View rootView;
        private ImageView frameView;
        private ImageView cornerView;
        private ImageView backgroundView;
        private TextView titleView;
        private ImageView iconView;
        private ImageView starView;

        public IntelligentCinemaAudioContentItemView(@NonNull Context context) {
            super(context);
            initViews();
        }

        public IntelligentCinemaAudioContentItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initViews();
        }

        public IntelligentCinemaAudioContentItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initViews();
        }

        protected void initViews() {
            // Inflates straight into this FrameLayout. The child ids looked up below must exist in
            // that layout.
            LayoutInflater.from(getContext()).inflate(R.layout.video_resolution_intelligent_cinema_panel_item_content, this);
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            rootView = findViewById(R.id.intelligent_cinema_panel_item_root);
            frameView = findViewById(R.id.iv_intelligent_cinema_panel_item_frame);
            backgroundView = findViewById(R.id.iv_intelligent_cinema_panel_item_bg);
            cornerView = findViewById(R.id.iv_intelligent_cinema_panel_item_label);
            titleView = findViewById(R.id.tv_intelligent_cinema_panel_item_title);
            iconView = findViewById(R.id.iv_intelligent_cinema_panel_item_center);
            starView = findViewById(R.id.iv_intelligent_cinema_panel_item_star_tips);
            TextView subTitleView = findViewById(R.id.tv_intelligent_cinema_panel_item_sub_title);
            // The subtitle is always hidden and the icon always shown. The title sits 2 dp below
            // the icon.
            subTitleView.setVisibility(GONE);
            iconView.setVisibility(VISIBLE);
            LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            titleLp.topMargin = DimenUtils.dpToPx(+2.0f);
        }

        public void bind(EffectItem effectItem, boolean isSelected,int width, int height) {
            //初始宽高104*70
            ViewGroup.LayoutParams rootLayoutParams = rootView.getLayoutParams();
            // A positive height applies the given width and height together, even if width is 0.
            // Otherwise the card uses the 104x70 dp default.
            if (rootLayoutParams!=null){
                if(height>0){
                    rootLayoutParams.width = width;
                    rootLayoutParams.height = height;
                }else{
                    rootLayoutParams.width = DimenUtils.dpToPx(104.0f);
                    rootLayoutParams.height = DimenUtils.dpToPx(70.0f);
                }
            }
            String tier = effectItem.tier;
            String onceTier = effectItem.right;
            // Every tier except "normal" gets the svip frame, including "z_vip" and any unknown
            // tier.
            int frameResId = R.drawable.video_resolution_panel_item_frame_svip;
            if (TextUtils.equals(tier, "normal")) {
                frameResId = R.drawable.video_resolution_panel_item_frame_normal;
            }
            frameView.setBackgroundResource(frameResId);
            // Only the "z_vip" tier shows the star, with selected and unselected art. Other tiers
            // reset background and star because cards are recycled.
            boolean isSSVip = "z_vip".equals(tier);
            if (isSSVip) {
                if (isSelected) {
                    backgroundView.setBackgroundResource(R.drawable.intelligent_cinema_panel_item_ssvip_select_bg);
                    starView.setBackground(ResourceUtil.getDensityDrawable("intelligent_cinema_star_select_bg.png",320));
                } else {
                    backgroundView.setBackgroundResource(R.drawable.intelligent_cinema_panel_item_bg);
                    starView.setBackground(ResourceUtil.getDensityDrawable("intelligent_cinema_star_bg.png",320));
                }
                starView.setVisibility(VISIBLE);
            } else {
                backgroundView.setBackgroundResource(R.drawable.intelligent_cinema_panel_item_bg);
                starView.setVisibility(GONE);
            }
            // The badge follows right, not tier. "free_limit" and "raw_coupon" share one image,
            // and "normal", empty or unknown values hide it. Example: CMS sets voice's right to
            // "trial", so voice shows the trial badge while its frame stays svip.
            if (TextUtils.isEmpty(onceTier)) {
                cornerView.setVisibility(GONE);
            } else {
                switch (onceTier) {
                    case "normal":
                        cornerView.setVisibility(GONE);
                        break;
                    case "free_limit":
                    case "raw_coupon":
                        cornerView.setVisibility(VISIBLE);
                        cornerView.setBackground(ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_free_limit.png"));
                        break;
                    case "trial":
                        cornerView.setVisibility(VISIBLE);
                        cornerView.setBackground(ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_trail.png"));
                        break;
                    case "svip":
                        cornerView.setVisibility(VISIBLE);
                        cornerView.setBackground(ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_svip.png"));
                        break;
                    case "z_vip":
                        cornerView.setVisibility(VISIBLE);
                        cornerView.setBackground(ResourceUtil.getDrawable(isSelected ? "intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip_select.png" : "intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip.png"));
                        break;
                    default:
                        cornerView.setVisibility(GONE);
                        break;
                }
            }
            titleView.setText(effectItem.title);
            // Precedence: selected "z_vip" gets the plus color, then "normal" gets white, and
            // everything else gets the svip color. The none card is forced back to white further
            // down.
            if (isSSVip && isSelected) {
                titleView.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_plus_text_color"));
            } else if ("normal".equals(tier)) {
                titleView.setTextColor(Color.WHITE);
            } else {
                titleView.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_text_color"));
            }
            // Size and margins are reset on every bind because a recycled card may last have shown
            // the wider Dolby icon. Without this reset, other icons would keep the 47x12 size.
            LinearLayout.LayoutParams iconP = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            iconP.width = DimenUtils.dpToPx(24.0f);
            iconP.height = DimenUtils.dpToPx(24.0f);
            iconP.bottomMargin = 0;
            iconP.topMargin = 0;
            // Selected icon art is used only for a selected "z_vip" card. A selected card of
            // another tier keeps the plain icon.
            boolean isSsvipPlusSelected = isSelected && isSSVip;
            if (effectItem.viewId == ViewId.AUDIO_EFFECT_INTELLIGENT_VOICE) {
                iconView.setBackground(ResourceUtil.getDensityDrawable(isSsvipPlusSelected ? "intelligent_cinema_voice_select.png" : "intelligent_cinema_voice.png",320));
            } else if (effectItem.viewId == ViewId.AUDIO_EFFECT_INTELLIGENT_BASS) {
                iconView.setBackground(ResourceUtil.getDensityDrawable(isSsvipPlusSelected ? "intelligent_cinema_bass_select.png" : "intelligent_cinema_bass.png",320));
            } else if (effectItem.viewId == ViewId.AUDIO_EFFECT_INTELLIGENT_BINGO) {
                iconView.setBackground(ResourceUtil.getDensityDrawable(isSsvipPlusSelected ? "intelligent_cinema_bingo_select.png" : "intelligent_cinema_bingo.png",320));
            } else if (effectItem.viewId == ViewId.AUDIO_EFFECT_INTELLIGENT_DOLBY) {
                iconP.width = DimenUtils.dpToPx(47);
                iconP.height = DimenUtils.dpToPx(12);
                iconP.bottomMargin = DimenUtils.dpToPx(5);
                iconP.topMargin = DimenUtils.dpToPx(4);
                iconView.setBackground(ResourceUtil.getDensityDrawable(isSsvipPlusSelected ? "intelligent_cinema_dolby_select.png" : "intelligent_cinema_dolby.webp",320));
            } else {
                iconView.setBackground(ResourceUtil.getDensityDrawable("intelligent_cinema_none.png",320));
                titleView.setTextColor(Color.WHITE);
            }
        }

        @Override
        public void setSelected(boolean selected) {
            // The frame image is the only selection cue this view changes.
            frameView.setVisibility(selected ? VISIBLE : GONE);
        }
    }

    /**
     * Plain per-card record: viewId identifies the card, effect is the string matched against
     * configs and currentEffect, and right and tier are the badge and style keys used in bind.
     */
    private static class EffectItem {
        private ViewId viewId;
        private String title;
        private String effect;
        private String right;
        private String tier;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateItems(VideoAnthologyVideoInfo.Audio audio) {
        // Rebuilt from allItems on each call, so a Dolby card from an earlier track never carries
        // over.
        items.clear();
        // Only the exact global option value "1" enables all effects; otherwise only the none card
        // is kept.
        boolean support = TextUtils.equals("1", MediaPlayer.getGlobalOption("ro.global.feature.aem_effect"));
        if (support) {
            items.addAll(allItems);
        } else {
            for (EffectItem effectItem : allItems) {
                if (effectItem.effect.equals(AudioEffect.NONE.getEffect())) {
                    items.add(effectItem);
                    break;
                }
            }
        }
        if (audio != null) {
            String codecName = audio.getCodec();
            // A fresh Dolby card is made on each call and never enters allItems. Its right comes
            // from the track, falling back to the library default when empty. Its tier stays
            // "z_vip" unless the track supplies one.
            if ("dolby_eac3".equals(codecName)) {
                EffectItem dolbyItem = createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_DOLBY, AudioEffect.INTELLIGENT_DOLBY, "z_vip");
                String right = audio.getRight();
                if (TextUtils.isEmpty(right)) {
                    right = AudioEffectD.getDefaultRight(com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect.INTELLIGENT_DOLBY);
                }
                dolbyItem.right = right;
                String tier = audio.getTier();
                if (!TextUtils.isEmpty(tier)) {
                    dolbyItem.tier = tier;
                }
                items.add(dolbyItem);
            }
        }
        // The index is recomputed before notifying, so the rebind highlights the current effect's
        // new position.
        updateSelectedIndex();
        notifyDataSetChanged();
    }

    /**
     * Does not notify; new sizes take effect only when cards are next bound.
     */
    public void setItemSize(int w, int h) {
        itemWidth = w;
        itemHeight = h;
    }
}
