/*
 * Full-screen panel with two lists, video resolutions and audio effects, each in a RecyclerView
 * that is a three-column grid when shown from the bottom and a horizontal row otherwise.
 * updateData fills in missing resolution names, gives the reversed display resolutions to the
 * video adapter and the audio options to the audio adapter, or none under Dolby Vision. It then
 * marks the current resolution and reports an exposure stat. Picking a resolution sends messages
 * through the dispatcher from setObserver, so that must be set before any selection; a changed
 * pick also reports a click stat.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import message.MessageBundle;
import message.MessageDispatcher;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.resolution.ResolutionHelper;
import com.alrivik.feature.video.player.view.resolution.IntelligentCinemaAudioAdapter;
import com.alrivik.feature.video.player.view.resolution.IntelligentCinemaResolutionAdapter;
import com.alrivik.feature.video.player.view.resolution.SpaceItemDecoration;
import com.alrivik.feature.video.stat.VideoStatHelper2;
import com.alrivik.feature.video.stat.VideoStatKeys;
import playerstat.PlayerStatExtras;
import collection.CollectionUtil;
import dimen.DimenUtils;
import cms.CmsConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class IntelligentCinemaPanel extends AbstractVideoPanel {

    /**
     * Lower bound on the landscape divisor: with fewer than five resolutions each item still gets
     * a fifth of the available length, so the row never stretches.
     */
    private static final int LANDSCAPE_VISIBLE_ITEM_COUNT = 5;
    private LinearLayout rootLayout;
    private RecyclerView videoResolutionRecycler;
    private RecyclerView audioResolutionRecycler;

    private LinearLayout videoResolutionLayout;
    private LinearLayout audioResolutionLayout;
    /**
     * Both layouts have their own managers per recycler, because a LayoutManager can be attached
     * to only one RecyclerView at a time; updateLayout swaps between them instead of creating new
     * ones.
     */
    private LinearLayoutManager landscapeVideoManager;
    private LinearLayoutManager landscapeAudioManager;
    private GridLayoutManager portraitVideoGridManager;
    private GridLayoutManager portraitAudioGridManager;

    private IntelligentCinemaResolutionAdapter videoAdapter;
    private IntelligentCinemaAudioAdapter audioAdapter;

    /**
     * Last data passed to bindData or updateData; the selection listener reads it for the click
     * stat, and it may still be null then.
     */
    private PlayerCallBackData playerData;
    private MessageDispatcher observer;

    /**
     * Column count of both bottom grids and the divisor for the bottom item width.
     */
    private static final int GRID_COLUMN_COUNT = 3;




    public IntelligentCinemaPanel(@NonNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.video_resolution_intelligent_cinema_panel, this, true);
        setId(ViewId.FULL_RESOLUTION_PANEL.getId());
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rootLayout = findViewById(R.id.llt_intelligent_cinema_root);
        videoResolutionRecycler = findViewById(R.id.rv_video_resolution_panel);
        audioResolutionRecycler = findViewById(R.id.rv_audio_resolution_panel);
        videoResolutionLayout = findViewById(R.id.llt_video_resolution_panel);
        audioResolutionLayout = findViewById(R.id.llt_audio_resolution_panel);


        // 画质
        portraitVideoGridManager = new GridLayoutManager(getContext(), GRID_COLUMN_COUNT);
        // 选择音效
        portraitAudioGridManager = new GridLayoutManager(getContext(), GRID_COLUMN_COUNT);
        // Recyclers start in the horizontal row layout; updateLayout replaces it when the panel is
        // shown from the bottom.
        landscapeVideoManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        videoAdapter = new IntelligentCinemaResolutionAdapter();
        videoResolutionRecycler.setAdapter(videoAdapter);
        videoResolutionRecycler.setNestedScrollingEnabled(false);
        videoResolutionRecycler.setLayoutManager(landscapeVideoManager);
        // Spacing decorations are added only here, so swapping managers in updateLayout never
        // stacks extra spacing.
        videoResolutionRecycler.addItemDecoration(new SpaceItemDecoration(DimenUtils.dpToPx(5.0f)));

        landscapeAudioManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        audioAdapter = new IntelligentCinemaAudioAdapter();
        audioResolutionRecycler.setNestedScrollingEnabled(false);
        audioResolutionRecycler.setAdapter(audioAdapter);
        audioResolutionRecycler.setLayoutManager(landscapeAudioManager);
        audioResolutionRecycler.addItemDecoration(new SpaceItemDecoration(DimenUtils.dpToPx(5.0f)));

        // Centered gravity matches the landscape branch of updateLayout, which is the state until
        // setShowFrom is called.
        rootLayout.setGravity(Gravity.CENTER);

        // Only the video adapter gets a selection listener here; audio item clicks are wired
        // through setClickListener.
        videoAdapter.setOnResolutionSelectListener(new ResolutionSelectListener(this));
    }

    /**
     * Static nested listener holding an explicit panel reference, through which it reads the
     * panel's observer and playerData at click time.
     */
    private static final class ResolutionSelectListener implements IntelligentCinemaResolutionAdapter.ResolutionSelectListener {
        private final IntelligentCinemaPanel panel;


        private ResolutionSelectListener(IntelligentCinemaPanel panel) {
            this.panel = panel;
        }


        @Override
        public void onResolutionSelected(Resolution resolution, boolean resolutionChanged) {
            // Message 10028 is sent on every selection, even an unchanged one; 10076 with the
            // resolution under key 22 follows only when the resolution changed.
            panel.observer.handleMessage(10028, null, null);
            if (resolutionChanged) {
                MessageBundle messageBundle = MessageBundle.obtain();
                messageBundle.put(22, resolution);
                panel.observer.handleMessage(10076, messageBundle, null);
                // The bundle is recycled as soon as handleMessage returns, so the handler has to
                // read it before returning.
                messageBundle.recycle();

                // 埋点
                PlayerCallBackData data = panel.playerData;
                // The click stat needs bound data, a selected resolution and both a resolution
                // list and a current resolution; otherwise the messages above still go out but no
                // stat is sent.
                if (data != null && resolution != null) {
                    List<Resolution> resolutions = data.getResolutionList();
                    Resolution current = data.getCurrentResolution();
                    if (resolutions != null && current != null) {
                        HashMap<String, String> args = VideoStatHelper2.getCommonStatArgs(data);
                        args.putAll(PlayerStatExtras.getResolutionStatArgs(data, resolution));
                        // Joins the types with a pipe and no trailing separator, e.g. types 4k and
                        // super give "4k|super".
                        StringBuilder sb = new StringBuilder();
                        int totalResolutions = resolutions.size();
                        for (int i = 0; i < totalResolutions; i++) {
                            Resolution tmp = resolutions.get(i);
                            sb.append(tmp.getType());
                            if (i < totalResolutions - 1) {
                                sb.append("|");
                            }
                        }
                        args.put("resolution_list", sb.toString());
                        args.put("resolution_num", String.valueOf(totalResolutions));
                        VideoAnthologyVideoInfo.Audio audio = data.getAudio();
                        // Reports "yes" only for dolby_eac3 audio with a chosen resolution that is
                        // not Dolby Vision.
                        args.put("is_dolby", audio != null && "dolby_eac3".equals(audio.getBrand()) && !resolution.isDolbyVision() ? "yes" : "no");
                        StatAgent.statClick(VideoStatKeys.RESOLUTION_ITEM_CLICK, args);
                    }
                }
            }
        }
    }

    /**
     * Leaves everything unchanged if either container has no layout params.
     */
    @Override
    public void updateLayout() {
        LinearLayout.LayoutParams videoLp = (LinearLayout.LayoutParams) videoResolutionLayout.getLayoutParams();
        LinearLayout.LayoutParams audioLp = (LinearLayout.LayoutParams) audioResolutionLayout.getLayoutParams();
        if (videoLp == null || audioLp == null) {
            return;
        }
        int margin = 0;
        int itemWidth = 0;
        int itemHeight = 0;
        if (onLongPressEndGesture == ShowFrom.Bottom) {
            int screenWidth = ScreenHelper.device.getDeviceWidth();
            // Example: a 1080px wide screen at density 3 gives (1080 - 252) / 3 = 276px wide items
            // and 276 * 70 / 105 = 184px high, all in integer math.
            itemWidth = (screenWidth - DimenUtils.dpToPx(84.0f)) / GRID_COLUMN_COUNT;
            // Screens narrower than 84dp give a non-positive width; it is clamped to 0 and the
            // height stays 0.
            if (itemWidth > 0) {
                itemHeight = itemWidth * 70 / 105;
            } else {
                itemWidth = 0;
            }
            margin = DimenUtils.dpToPx(27.0f);
            videoLp.leftMargin = margin;
            videoLp.rightMargin = margin;
            audioLp.leftMargin = margin;
            audioLp.rightMargin = margin;
            // The doubled bottom margin applies only from the bottom; the landscape branch resets
            // it to 0 so it does not carry over.
            audioLp.bottomMargin = margin * 2;

            audioAdapter.setItemSize(itemWidth, itemHeight);
            videoAdapter.setItemSize(itemWidth, itemHeight);
            videoResolutionRecycler.setLayoutManager(portraitVideoGridManager);
            audioResolutionRecycler.setLayoutManager(portraitAudioGridManager);

            rootLayout.setGravity(Gravity.BOTTOM);
        } else {
            int screenHeight = ScreenHelper.device.getDeviceHeight();
            // Uses the adapter's item count at call time; updateData does not call updateLayout,
            // so items are sized from the count present when setShowFrom last ran. Example: height
            // 2340px at density 3 with 3 items gives (2340 - 558) / 5 = 356px wide and 237px high;
            // with 7 items, 1782 / 7 = 254px.
            int visibleItemCount = Math.max(videoAdapter.getItemCount(), LANDSCAPE_VISIBLE_ITEM_COUNT);
            itemWidth = (screenHeight - DimenUtils.dpToPx(186.0f)) / visibleItemCount;
            if (itemWidth > 0) {
                itemHeight = itemWidth * 70 / 105;
            } else {
                itemWidth = 0;
            }
            margin = DimenUtils.dpToPx(70.0f);
            videoLp.leftMargin = margin;
            videoLp.rightMargin = margin;
            audioLp.leftMargin = margin;
            audioLp.rightMargin = margin;
            audioLp.bottomMargin = 0;

            audioAdapter.setItemSize(itemWidth, itemHeight);
            videoAdapter.setItemSize(itemWidth, itemHeight);
            videoResolutionRecycler.setLayoutManager(landscapeVideoManager);
            audioResolutionRecycler.setLayoutManager(landscapeAudioManager);
            videoResolutionRecycler.requestLayout();
            audioResolutionRecycler.requestLayout();
            rootLayout.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Stores the data and marks the current resolution without refreshing either adapter's items
     * or sending a stat.
     */
    public void bindData(@NonNull PlayerCallBackData data) {
        this.playerData = data;
        updateResolutionSelection(data);
    }

    public void updateData(@NonNull PlayerCallBackData data) {
        List<Resolution> playerResolutions = data.getResolutionList();
        // 列表为空或存在无名称的清晰度时，重新补全列表
        boolean needMerge = true;
        if (!CollectionUtil.isEmpty(playerResolutions)) {
            needMerge = false;
            for (Resolution resolution: playerResolutions) {
                if (resolution != null && TextUtils.isEmpty(resolution.getName())) {
                    needMerge = true;
                    break;
                }
            }
        }
        if (needMerge) {
            data.setResolutionList(ResolutionHelper.fillResolutionNames(data, data.getResolutionList()));
        }

        playerData = data;
        // The display list is reversed in place before the adapter gets it; if it is empty the
        // video adapter keeps its previous items.
        List<Resolution> resolutions = ResolutionHelper.getDisplayResolutions(data);
        if (!CollectionUtil.isEmpty(resolutions)) {
            Collections.reverse(resolutions);
            videoAdapter.setData(resolutions);
        }
        // The current effect is set even when the audio list is cleared below.
        audioAdapter.setCurrentEffect(data.getSoundEffect());
        Resolution resolution = data.getCurrentResolution();
        boolean isDolbyVision = resolution != null && resolution.isDolbyVision();
        // The CMS flag defaults to true, so with Dolby Vision enabled the audio list is hidden
        // unless the config turns it off.
        boolean hideAudio = data.isDolbyVisionEnabled() && CmsConfig.getBoolean("video_hide_dolby_audio_when_dolby_vision", true);
        if (isDolbyVision || hideAudio) {
            audioAdapter.updateItems(null);
        } else {
            audioAdapter.updateItems(data.getAudio());
        }
        // Selection is recomputed after the adapter has its new items, so the index refers to the
        // current list.
        updateResolutionSelection(data);

        // 埋点
        checkAndRecordPV(data);
    }

    /**
     * Sends the panel exposure stat with the resolution list, count, HDR mark, current name and
     * sound list; nothing is sent without a list or a current resolution.
     */
    private void checkAndRecordPV(@NonNull PlayerCallBackData data) {
        List<Resolution> resolutions = data.getResolutionList();
        Resolution currentResolution = data.getCurrentResolution();
        VideoAnthologyVideoInfo.Audio audio = data.getAudio();
        if (resolutions == null || currentResolution == null) {
            return;
        }

        HashMap<String, String> args = VideoStatHelper2.getCommonStatArgs(data);
        StringBuilder sb = new StringBuilder();
        int totalResolutions = resolutions.size();
        for (int i = 0; i < totalResolutions; i++) {
            Resolution resolution = resolutions.get(i);
            sb.append(resolution.getType());
            if (i < totalResolutions - 1) {
                sb.append("|");
            }
        }
        args.put("resolution_list", sb.toString());
        // HDR is marked when any 4k, 2k or super entry has a label containing "HDR"; the first
        // match ends the search.
        boolean isHdr = false;
        for (Resolution resolution : resolutions) {
            if (resolution == null) {
                continue;
            }
            String type = resolution.getType();
            if (TextUtils.equals(type, "4k") || TextUtils.equals(type, "2k") || TextUtils.equals(type, "super")) {
                if (!TextUtils.isEmpty(resolution.getLabel()) && resolution.getLabel().contains("HDR")) {
                    isHdr = true;
                    break;
                }
            }
        }
        args.put("resolution_mark", isHdr ? "1" : "0");
        args.put("resolution_num", String.valueOf(totalResolutions));
        args.put("resolution_name", currentResolution.getName());

        // Four sound labels are always listed; a fifth is appended only for dolby_eac3 audio, and
        // is_dolby here does not consider Dolby Vision, unlike the click stat.
        StringBuilder audioBuilder = new StringBuilder("标准音效|清晰人声|超重低音|立体环绕");
        boolean needReportDolby = audio != null && "dolby_eac3".equals(audio.getBrand());
        if (needReportDolby) {
            audioBuilder.append("|杜比音效");
        }
        args.put("sound_list", audioBuilder.toString());
        args.put("is_dolby", needReportDolby ? "yes" : "no");
        StatAgent.statExpose(VideoStatKeys.RESOLUTION_PANEL_EXPOSE, args);
    }



    /**
     * Both sizes are -1 whatever the show side, unlike the gesture tip panel.
     */
    @Override
    public int getPanelHeight() {
        return -1;
    }


    @Override
    public int getPanelWidth() {
        return -1;
    }



    /**
     * The listener goes to the audio adapter only; resolution picks go through the observer
     * instead.
     */
    public void setClickListener(View.OnClickListener listener) {
        audioAdapter.setOnItemClickListener(listener);
    }

    public void setObserver(MessageDispatcher observer) {
        this.observer = observer;
    }

    /**
     * Stores the side and re-lays out immediately, so the grid or row switch happens at the moment
     * the side changes.
     */
    @Override
    public void setShowFrom(ShowFrom value) {
        onLongPressEndGesture = value;
        updateLayout();
    }

    private void updateResolutionSelection(@NonNull PlayerCallBackData data) {
        List<Resolution> resolutions = data.getResolutionList();
        Resolution currentResolution = data.getCurrentResolution();
        // Index stays 0 when the list is empty, there is no current resolution or no type matches,
        // so the first displayed item is selected.
        int index = 0;
        if (!CollectionUtil.isEmpty(resolutions) && currentResolution != null) {
            int size = resolutions.size();
            for (int i = 0; i < size; i++) {
                Resolution node = resolutions.get(i);
                if (TextUtils.equals(currentResolution.getType(), node.getType())) {
                    // 列表展示时已倒序
                    index = size - 1 - i;
                    break;
                }
            }
        }
        if (index < 0) {
            return;
        }
        videoAdapter.setSelectedPosition(index);
    }

}
