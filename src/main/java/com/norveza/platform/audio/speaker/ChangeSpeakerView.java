/*
 * Builds a speaker picker with two tabs, an ExpandableListView of TTS speakers and another of
 * audio speakers, styled with ConfigHelper colours and drawables. The owner fills it through the
 * setters for the speaker lists, the default ids and the module, then calls refreshSpeakers. That
 * call splits the audio speakers into a primary list plus an extra fold group, builds both
 * adapters, picks the starting tab and sizes the content area. Row taps reach
 * SpeakerChangeListener as a module code ("2" for TTS rows, "1" for audio rows) with the speaker
 * id and name, while the close button and the drag gesture reach SpeakerClickListener.
 * refreshSpeakers must run before a tab is tapped, because updateTabs uses the adapters it
 * creates.
 */
package com.norveza.platform.audio.speaker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.audio.AudioUtils;
import com.norveza.platform.audio.SpeakerHistory;
import com.norveza.platform.audio.view.AudioPlayerView;
import com.norveza.platform.audio.view.ListenBarViewHolder;
import com.norveza.platform.audio.view.MoveRelativeLayout;

import model.SpeakerInfo;
import config.ConfigHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener only for the two tab views; the rows, the close button and the drag
 * layout get their own listeners in initView.
 */
public class ChangeSpeakerView extends FrameLayout implements View.OnClickListener {

    /**
     * Content height in pixels used for three or fewer rows, 200dp converted once in initView.
     */
    private int collapsedHeight;
    /**
     * Upper bound of 300dp in pixels, which refreshSpeakers never exceeds.
     */
    private int expandedHeight; // 展开朗读人管理的高度
    private View dialogRootView;
    private LinearLayout speakerContentLayout;
    private ExpandableListView ttsSpeakerList;
    private ExpandableListView audioSpeakerList;
    private TextView closeButton;
    private TextView titleText;
    private ImageView noticeImage;
    private TextView dividingLineTip;
    private View movePointView;
    private View dividingLine1;
    /**
     * Tip banner above the audio list. It shows only when the first primary speaker has a type
     * other than 1, and it is hidden on the TTS tab.
     */
    private View dividingLine = null;
    private View dividingMiddleLine;
    private TextView ttsTab = null;
    private TextView audioTab = null;
    private View moduleContent;
    private SpeakerClickListener speakerClickListener;
    /**
     * Called without a null check from every row click, so it must be set before any list row is
     * tapped.
     */
    private SpeakerChangeListener speakerListener;
    /**
     * Both adapters are rebuilt on each refreshSpeakers call and are null until the first one.
     */
    private SpeakerListAdapter ttsAdapter;
    private SpeakerListAdapter audioAdapter;

    private List<SpeakerInfo> ttsSpeakers;
    private List<SpeakerInfo> audioSpeakers;
    private String ttsDefaultSpeakerId;
    private String audioDefaultSpeakerId;
    /**
     * "1" starts the picker on the audio tab when audio speakers exist; any other value, null
     * included, starts it on the TTS tab.
     */
    private String listenModule;

    /**
     * Reused across refreshes. Both lists are cleared at the start of refreshSpeakers and then
     * handed, as these same instances, to the new audio adapter.
     */
    private ArrayList<SpeakerInfo> primarySpeakers = new ArrayList<SpeakerInfo>();
    private ArrayList<SpeakerInfo> otherSpeakers = new ArrayList<SpeakerInfo>();
    /**
     * True when the audio default id belongs to a speaker in the other group. It leaves the fold
     * entry unfolded and gets its group expanded once the adapter is set.
     */
    private boolean hasSelectedInOther = false;

    public ChangeSpeakerView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ChangeSpeakerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChangeSpeakerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Restyles only the tab text and the tip banner and refreshes the adapter for the chosen tab.
     * Tab backgrounds and list visibility are switched by the callers.
     */
    private void updateTabs(boolean isTTS) {
        if (isTTS) {
            dividingLine.setVisibility(GONE);
            ttsAdapter.notifyDataSetInvalidated();
            ttsTab.setTextColor(ConfigHelper.getColor("", "listen_brand_text_color"));
            audioTab.setTextColor(ConfigHelper.getColor("", "listen_brand_sub_text_color"));
        } else {
            ttsTab.setTextColor(ConfigHelper.getColor("", "listen_brand_sub_text_color"));
            audioTab.setTextColor(ConfigHelper.getColor("", "listen_brand_text_color"));

            ArrayList<SpeakerInfo> leftList = primarySpeakers;
            // Only the first primary speaker is checked, so whether the banner shows depends on
            // list order.
            if (leftList.size() > 0 && leftList.get(0).getSpeakerType() != 1) {
                dividingLine.setVisibility(VISIBLE);
                dividingLineTip.setTextColor(ConfigHelper.getColor("", "listen_yellow_a70"));
                dividingLine.setBackground(ConfigHelper.getDrawable("", "listen_speaker_dialog_tip_bg"));
            } else {
                dividingLine.setVisibility(GONE);
            }
            audioAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Inflated with attachToRoot set to true, so contentView is this frame and every lookup below
     * searches its newly added children.
     */
    private void initView(Context context) {
        collapsedHeight = AudioUtils.dp2px(context, 200.0F);
        expandedHeight = AudioUtils.dp2px(context, 300.0F);
        View contentView = LayoutInflater.from(context).inflate(R.layout.listen_book_speaker_dialog, this, true);

        dialogRootView = contentView.findViewById(R.id.speaker_dialog_root_view);
        speakerContentLayout = contentView.findViewById(R.id.ll_speaker_content);
        closeButton = contentView.findViewById(R.id.listen_speaker_close_btn);
        closeButton.setOnClickListener(v -> {
            if (speakerClickListener != null) {
                speakerClickListener.onClose();
            }
        });
        dividingLine = contentView.findViewById(R.id.dividing_line);
        dividingLineTip = contentView.findViewById(R.id.dividing_line_tip);
        titleText = contentView.findViewById(R.id.listen_speaker_title_text);
        dividingLine1 = contentView.findViewById(R.id.dividing_line1);
        movePointView = contentView.findViewById(R.id.move_view_point);
        noticeImage = contentView.findViewById(R.id.dividing_line_img);
        dividingMiddleLine = contentView.findViewById(R.id.dividing_middle_line);
        ttsSpeakerList = contentView.findViewById(R.id.voice_book_speaker_list);
        audioSpeakerList = contentView.findViewById(R.id.voice_book_audio_speaker_list);
        ttsTab = contentView.findViewById(R.id.listen_speaker_module_tts);
        audioTab = contentView.findViewById(R.id.listen_speaker_module_audio);
        moduleContent = contentView.findViewById(R.id.listen_speaker_module_content);

        // 设置点击事件
        ttsTab.setOnClickListener(this);
        audioTab.setOnClickListener(this);


        // 点击朗读人
        ttsSpeakerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                SpeakerListAdapter.SpeakerItem speakerItem = (SpeakerListAdapter.SpeakerItem)
                         ttsAdapter.getGroup(groupPosition);

                if (speakerItem == null) {
                    return true;
                }
                SpeakerInfo speaker = speakerItem.getSpeaker();
                if (speaker == null) {
                    return true;
                }
                // The new badge is cleared and the id recorded before anything else, so the badge
                // goes away even when the tap only starts a download.
                if (speaker.isNew()) {
                    speaker.setNew(false);
                    SpeakerHistory.saveSpeaker(speaker.getSpeakerId());
                }
                // A speaker that still needs a download is not switched to here. The tap hands it
                // to onSpeakerSelected with a progress callback, and only a later tap, once the
                // speaker is marked downloaded, reaches onTtsSpeakerChanged.
                if (!speaker.isDownloaded() && speaker.needsDownload()) {
                    if (AudioUtils.isNetworkAvailable(context)) {
                        speakerListener.onSpeakerSelected(speaker, new AudioPlayerView.DownloadListener2() {
                            @Override
                            public void onResult(String msg, int progress, boolean isCompleted) {
                                // Completion marks the speaker downloaded; otherwise the progress
                                // is stored on the row item. Either way the list is redrawn.
                                if (isCompleted) {
                                    speaker.setDownloaded(true);
                                } else {
                                    speakerItem.setDownloadProgress(progress);
                                }
                                ttsAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(String msg) {
                                // On failure the progress is stored as -1, then the list is
                                // redrawn and the retry toast shown.
                                speakerItem.setDownloadProgress(-1);
                                ttsAdapter.notifyDataSetChanged();
                                Toast.makeText(context, "网络不给力请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(context, "网络不给力请重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 设置朗读人
                    speakerListener.onTtsSpeakerChanged("2", speaker.getSpeakerId(), speaker.getSpeakerName());
                    // 点击事件，反馈给外部
                    if (speakerClickListener != null) {
                        speakerClickListener.onSpeakerClick();
                    }
                }

                return true;
            }
        });

        // 点击有声朗读人
        audioSpeakerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                SpeakerListAdapter.SpeakerItem speakerItem = (SpeakerListAdapter.SpeakerItem)
                        audioAdapter.getGroup(groupPosition);

                if (speakerItem == null) {
                    return true;
                }
                SpeakerInfo speaker = speakerItem.getSpeaker();

                if (speaker == null) {
                    return true;
                }

                // The extra entry added by refreshSpeakers carries the id "fold". Tapping it flips
                // its folded flag and expands or collapses its group in code, since the click is
                // consumed.
                if (TextUtils.equals("fold", speaker.getSpeakerId())) {
                    if (speaker.isFolded()) {
                        speaker.setFolded(false);
                        audioSpeakerList.expandGroup(groupPosition);
                    } else {
                        speaker.setFolded(true);
                        audioSpeakerList.collapseGroup(groupPosition);
                    }
                } else {
                    if (speaker.isNew()) {
                        speaker.setNew(false);
                        SpeakerHistory.saveSpeaker(speaker.getSpeakerId());
                    }
                    // 设置朗读人
                    speakerListener.onTtsSpeakerChanged("1", speaker.getSpeakerId(), speaker.getSpeakerName());
                    // 点击事件，反馈给外部
                    if (speakerClickListener != null) {
                        speakerClickListener.onSpeakerClick();
                    }
                }

                return true;
            }
        });

        // 点击有声朗读人
        audioSpeakerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Children are the speakers of the other group. They switch with module "1" just
                // like primary audio rows, with no download step.
                SpeakerListAdapter.SpeakerItem child = (SpeakerListAdapter.SpeakerItem) audioAdapter.getChild(groupPosition, childPosition);

                if (child == null) {
                    return true;
                }

                SpeakerInfo speaker = child.getSpeaker();
                if (speaker == null) {
                    return true;
                }

                if (speaker.isNew()) {
                    speaker.setNew(false);
                    SpeakerHistory.saveSpeaker(speaker.getSpeakerId());
                }

                // 设置朗读人
                speakerListener.onTtsSpeakerChanged("1", speaker.getSpeakerId(), speaker.getSpeakerName());
                // 点击事件，反馈给外部
                if (speakerClickListener != null) {
                    speakerClickListener.onSpeakerClick();
                }

                return true;
            }
        });

        // Dragging the sheet past the layout's bounce distance closes it the same way the close
        // button does.
        MoveRelativeLayout moveLayout = contentView.findViewById(R.id.move_view);

        moveLayout.setTargetView(contentView);
        moveLayout.setOnBounceDistanceChangeListener(new MoveRelativeLayout.OnBounceDistanceChangeListener() {
            @Override
            public void onBounceDistanceExceeded() {
                if (speakerClickListener != null) {
                    speakerClickListener.onClose();
                }
            }
        });
        View tipDot = contentView.findViewById(R.id.speaker_change_tip_dot);
        // The dot follows a static flag that is read only here, so later changes to the flag show
        // only in a newly built view.
        if (ListenBarViewHolder.speakerTipShown) {
            tipDot.setVisibility(View.VISIBLE);
        } else {
            tipDot.setVisibility(View.GONE);
        }

        dialogRootView.setBackground(ConfigHelper.getDrawable("", "listen_top_round_corners_white_shape"));
        moduleContent.setBackground(ConfigHelper.getDrawable("", "listen_capsule_gray_shape"));

        titleText.setTextColor(ConfigHelper.getColor("", "listen_brand_text_color"));
        ConfigHelper.setDefaultImage(noticeImage, R.drawable.audio_icon_notice);
        closeButton.setTextColor(ConfigHelper.getColor("", "listen_text_CO1"));
        dividingLine1.setBackgroundColor(ConfigHelper.getColor("", "listen_line_c8"));
        movePointView.setBackgroundColor(ConfigHelper.getColor("", "listen_line_CO6"));
        dividingMiddleLine.setBackgroundColor(ConfigHelper.getColor("", "listen_line_c8"));
    }

    /**
     * Worked case: audio speakers A and B are primary, C and D are in the other group, and the
     * default is D. This gives primary [A, B, fold] with the fold group expanded and other [C, D].
     * If all four were in the other group, they would all move to primary, no fold entry would be
     * added and hasSelectedInOther would be reset.
     */
    public void refreshSpeakers() {
        final ArrayList<SpeakerInfo> leftList = primarySpeakers;
        final ArrayList<SpeakerInfo> rightList = otherSpeakers;
        leftList.clear();
        rightList.clear();
        hasSelectedInOther = false;

        if (audioSpeakers != null && !(audioSpeakers.isEmpty())) {
            for (SpeakerInfo speaker : audioSpeakers) {
                if (speaker.isInOtherGroup()) {
                    if (speaker.getSpeakerId().equals(audioDefaultSpeakerId)) {
                        this.hasSelectedInOther = true;
                    }
                    rightList.add(speaker);
                } else {
                    leftList.add(speaker);
                }
            }
        }

        // A list made only of other-group speakers is shown flat instead of behind a lone fold
        // entry.
        if (leftList.size() == 0 && rightList.size() > 0) {
            leftList.addAll(rightList);
            rightList.clear();
            hasSelectedInOther = false;
        }

        boolean isTTS = false;
        if (rightList.size() > 0) {
            // The fold entry is appended last, with order -1 and the name shown as its label.
            // setFolded(false) is called only when the selected speaker is inside it; otherwise
            // setFolded is not called at all.
            SpeakerInfo fold = new SpeakerInfo();
            fold.setSpeakerId("fold");
            fold.setNew(false);

            if (hasSelectedInOther) {
                fold.setFolded(false);
            }
            fold.setChecked(false);
            fold.setOrder(-1);
            fold.setSpeakerName("其他");
            leftList.add(fold);
        }

        if (audioSpeakers != null && audioSpeakers.size() > 0) {
            // "1" picks the audio tab only when there are audio speakers.
            if (TextUtils.equals("1", listenModule)) {
                ttsTab.setBackgroundResource(0);
                audioTab.setBackground(ConfigHelper.getDrawable("", "listen_tab_white_fillet_shape"));
                ttsSpeakerList.setVisibility(GONE);
                audioSpeakerList.setVisibility(VISIBLE);
            } else {
                ttsTab.setBackground(ConfigHelper.getDrawable("", "listen_tab_white_fillet_shape"));
                audioTab.setBackgroundResource(0);
                audioSpeakerList.setVisibility(GONE);
                ttsSpeakerList.setVisibility(VISIBLE);
                isTTS = true;
                // Starting on the TTS tab clears the audio default id before the audio adapter is
                // built. That adapter therefore gets an empty id, and the id stays empty until
                // setAudioDefaultSpeakerId is called again.
                audioDefaultSpeakerId = "";
            }
        } else {
            ttsTab.setBackground(ConfigHelper.getDrawable("", "listen_tab_white_fillet_shape"));
            ttsSpeakerList.setVisibility(VISIBLE);
            if (audioSpeakers == null || audioSpeakers.isEmpty()) {
                moduleContent.setVisibility(GONE);
            } else {
                audioTab.setBackgroundResource(0);
            }
            audioSpeakerList.setVisibility(GONE);
            isTTS = true;
        }

        // The TTS adapter gets no second list. setGroupIndicator(null) removes the list's default
        // expand arrow.
        this.ttsAdapter = new SpeakerListAdapter(getContext(), ttsSpeakers, null, ttsDefaultSpeakerId);
        ttsSpeakerList.setAdapter(ttsAdapter);
        ttsSpeakerList.setGroupIndicator(null);

        this.audioAdapter = new SpeakerListAdapter(getContext(), leftList, rightList, audioDefaultSpeakerId);
        audioSpeakerList.setAdapter(audioAdapter);
        audioSpeakerList.setGroupIndicator(null);
        // The fold entry is the last group, so index leftList.size() - 1 opens the other group
        // when it holds the selection.
        if (hasSelectedInOther && leftList.size() > 0) {
            audioSpeakerList.expandGroup(leftList.size() - 1);
        }
        updateTabs(isTTS);

        // Row count is the primary list (fold entry included), plus the other group's size plus
        // one when that group is non-empty, or the TTS count if that is larger. Above three rows,
        // each extra row adds 48dp; six or more rows jump to expandedHeight, and the result is
        // capped there. For example, 5 rows give 200 + 2 × 48 = 296dp, while 4 primary plus 2
        // other speakers give 5 + 3 = 8 rows and 300dp.
        int audioCount = 0;
        if (rightList.size() > 0) {
            audioCount = rightList.size() + 1;
        }

        int curCount = leftList.size() + audioCount;
        if (ttsSpeakers != null) {
            if (ttsSpeakers.size() > curCount) {
                curCount = ttsSpeakers.size();
            }
        }
        int newHeight = collapsedHeight;
        int tit = 48;
        Context context = getContext();
        if (speakerContentLayout != null) {
            if (curCount > 3) {
                if (curCount >= 6) {
                    newHeight = expandedHeight;
                } else {
                    int dis = curCount - 3;
                    newHeight += AudioUtils.dp2px(context, tit) * dis;
                }
            }
            if (newHeight > expandedHeight) {
                newHeight = expandedHeight;
            }

            ViewGroup.LayoutParams layoutParams = speakerContentLayout.getLayoutParams();
            // A content layout with no layout params gets new full-width ones carrying the
            // computed height.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight);
            } else {
                layoutParams.height = newHeight;
            }
            speakerContentLayout.setLayoutParams(layoutParams);
        }
    }

    public void setOnClickBtnListener(SpeakerClickListener listener) {
        this.speakerClickListener = listener;
    }

    public void setSpeakerChangedListener(SpeakerChangeListener listener) {
        speakerListener = listener;
    }

    public void setTtsSpeakers(List<SpeakerInfo> ttsList) {
        ttsSpeakers = ttsList;
    }

    public void setAudioSpeakers(List<SpeakerInfo> audioList) {
        audioSpeakers = audioList;
    }

    public void setTtsDefaultSpeakerId(String ttsSpeakerId) {
        this.ttsDefaultSpeakerId = ttsSpeakerId;
    }

    public void setAudioDefaultSpeakerId(String audioSpeakerId) {
        this.audioDefaultSpeakerId = audioSpeakerId;

    }

    public void setListenModule(String listenModule) {
        this.listenModule = listenModule;
    }

    /**
     * A tab tap swaps the highlighted background and the visible list, then restyles through
     * updateTabs, which needs the adapters from refreshSpeakers.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.listen_speaker_module_tts) {
            ttsTab.setBackground(ConfigHelper.getDrawable("", "listen_tab_white_fillet_shape"));
            this.audioTab.setBackgroundResource(0);
            ttsSpeakerList.setVisibility(VISIBLE);
            audioSpeakerList.setVisibility(GONE);
            updateTabs(true);
        } else if (id == R.id.listen_speaker_module_audio) {
            ttsTab.setBackgroundResource(0);
            this.audioTab.setBackground(ConfigHelper.getDrawable("", "listen_tab_white_fillet_shape"));

            ttsSpeakerList.setVisibility(GONE);
            audioSpeakerList.setVisibility(VISIBLE);
            updateTabs(false);
        }

    }

    public void setBookId(String bookId) {
    }

    /**
     * onClose comes from the close button and from the drag gesture. onSpeakerClick follows each
     * speaker switch, but not the start of a download.
     */
    public interface SpeakerClickListener {

        void onClose();

        void onSpeakerClick();
    }

}
