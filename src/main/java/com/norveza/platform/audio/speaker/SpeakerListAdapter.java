/*
 * Feeds an expandable speaker list in which each group row wraps one speaker. Only the group whose
 * speaker id is "fold" has children, and those children are the fold speakers. The constructor
 * wraps both input lists in SpeakerItem objects with download progress -1, and the view methods
 * then compare each id with the selected id fixed at construction. Group rows show selection,
 * download state, an expand arrow for the fold group and a new badge, while child rows show only
 * name and selection. Drawing a selected new speaker also records it in SpeakerHistory.
 */
package com.norveza.platform.audio.speaker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.platform.audio.SpeakerHistory;
import com.norveza.platform.widgets.NetImageView;

import java.util.ArrayList;
import java.util.List;

public class SpeakerListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<SpeakerItem> groupSpeakers = new ArrayList<>();
    /**
     * Children of the "fold" group, returned whatever that group's position is. The list stays
     * empty when the input is null or empty.
     */
    private List<SpeakerItem> foldSpeakers = new ArrayList<>();
    /**
     * Compared with TextUtils.equals, so a null id matches only a speaker whose id is also null.
     * No member here changes it after construction.
     */
    private String selectedSpeakerId;
    /**
     * Recomputed each time an unselected "fold" group row is drawn, and used only to colour that
     * row.
     */
    private boolean hasSelectedChild = false;

    public SpeakerListAdapter(Context context, List<model.SpeakerInfo> groupSpeakers, List<model.SpeakerInfo> foldSpeakers,
                              String selectedSpeakerId) {
        this.context = context;
        this.selectedSpeakerId = selectedSpeakerId;
        // Null or empty input leaves the list empty, so getGroupCount returns 0 and no rows are
        // drawn.
        if (groupSpeakers != null && groupSpeakers.size() > 0) {
            for (model.SpeakerInfo speakerInfo : groupSpeakers) {
                SpeakerItem speakerItem = new SpeakerItem();
                speakerItem.setSpeaker(speakerInfo);
                // -1 means no progress is known, so a group row that needs a download shows the 下载
                // (download) label instead of a percentage.
                speakerItem.setDownloadProgress(-1);
                this.groupSpeakers.add(speakerItem);
            }
        }

        if (foldSpeakers != null && foldSpeakers.size() > 0) {
            for (model.SpeakerInfo speakerInfo : foldSpeakers) {
                SpeakerItem speakerItem = new SpeakerItem();
                this.foldSpeakers.add(speakerItem);
                speakerItem.setDownloadProgress(-1);
                speakerItem.setSpeaker(speakerInfo);
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only the "fold" group has children. Example: with groups [a, fold, b] and fold speakers
        // [x, y], getChild(1, 1) returns the item for y, while getChild(0, 0) returns null.
        if (groupSpeakers != null && groupSpeakers.size() > 0 && groupSpeakers.get(groupPosition).getSpeaker() != null
                && TextUtils.equals("fold", groupSpeakers.get(groupPosition).getSpeaker().getSpeakerId())) {
            return foldSpeakers.get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are just positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FoldViewHolder viewHolder;
        // Recycled rows keep their FoldViewHolder in the view tag, so findViewById runs only when
        // a row is first inflated.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listen_book_speaker_fold_item, null);
            viewHolder = new FoldViewHolder();
            viewHolder.nameText = convertView.findViewById(R.id.voice_speaker_name);
            viewHolder.selectedIcon = convertView.findViewById(R.id.voice_speaker_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FoldViewHolder) convertView.getTag();
        }
        // Looked up by child position alone, which matches getChildrenCount giving children only
        // to the "fold" group.
        SpeakerItem speakerItem = foldSpeakers.get(childPosition);
        viewHolder.nameText.setText(speakerItem.speaker.getSpeakerName());
        appconfig.ConfigHelper.setImageResource(viewHolder.selectedIcon, R.drawable.audio_item_selected);
        String id = speakerItem.speaker.getSpeakerId();
        // Both branches set the colour and the icon visibility, so a recycled row never keeps the
        // look of the speaker it showed before.
        if (TextUtils.equals(selectedSpeakerId, id)) {
            viewHolder.nameText.setTextColor(
                    config.ConfigHelper.getColor("", "listen_brand_color"));
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nameText.setTextColor(
                    config.ConfigHelper.getColor("", "listen_brand_text_color"));
            viewHolder.selectedIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same "fold" test as getChild, so the two stay in step: the fold group reports
        // foldSpeakers.size() and every other group reports 0.
        if (groupSpeakers != null && groupSpeakers.size() > 0 && groupSpeakers.get(groupPosition).getSpeaker() != null
                && TextUtils.equals("fold", groupSpeakers.get(groupPosition).getSpeaker().getSpeakerId())) {
            return foldSpeakers.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groupSpeakers != null && groupSpeakers.size() > 0) {
            return groupSpeakers.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        if (groupSpeakers != null && groupSpeakers.size() > 0) {
            return groupSpeakers.size();
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Reuses the holder as getChildView does. The selected branch shows only the check icon and
     * hides the download labels, arrow and new badge. The other branch decides each of these from
     * the speaker's own flags.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listen_book_speaker_item, null);
            viewHolder = new GroupViewHolder();
            viewHolder.nameText = convertView.findViewById(R.id.voice_speaker_name);
            viewHolder.selectedIcon = convertView.findViewById(R.id.voice_speaker_selected);
            viewHolder.downloadedText = convertView.findViewById(R.id.tv_downloaded);
            viewHolder.downloadingText = convertView.findViewById(R.id.tv_downloading);
            viewHolder.arrowIcon = convertView.findViewById(R.id.iv_expend);
            viewHolder.newIcon = convertView.findViewById(R.id.iv_new);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        appconfig.ConfigHelper.setImageResource(viewHolder.selectedIcon, R.drawable.audio_item_selected);

        SpeakerItem speakerItem = groupSpeakers.get(groupPosition);
        viewHolder.nameText.setText(speakerItem.speaker.getSpeakerName());
        String id = speakerItem.speaker.getSpeakerId();

        if (TextUtils.equals(selectedSpeakerId, id)) {
            // Binding a selected speaker that is still flagged new clears the flag and saves its
            // id to SpeakerHistory. Drawing the row therefore has this side effect, and later
            // binds of this item hide the new badge.
            if (speakerItem.speaker.isNew()) {
                speakerItem.speaker.setNew(false);
                SpeakerHistory.saveSpeaker(selectedSpeakerId);
            }
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            viewHolder.downloadedText.setVisibility(View.GONE);
            viewHolder.downloadingText.setVisibility(View.GONE);
            viewHolder.arrowIcon.setVisibility(View.GONE);
            viewHolder.newIcon.setVisibility(View.GONE);
            viewHolder.nameText.setTextColor(
                    config.ConfigHelper.getColor("", "listen_brand_color"));
        } else {
            viewHolder.nameText.setTextColor(
                    config.ConfigHelper.getColor("", "listen_brand_text_color"));
            viewHolder.selectedIcon.setVisibility(View.GONE);
            // A speaker that needs no download shows neither label. Otherwise a downloaded speaker
            // shows the downloaded label and any other speaker shows the download button.
            if (!speakerItem.speaker.isNeedDownload()) {
                viewHolder.downloadedText.setVisibility(View.GONE);
                viewHolder.downloadingText.setVisibility(View.GONE);
            } else {
                if (speakerItem.speaker.isDownloaded()) {
                    viewHolder.downloadedText.setTextColor(
                            config.ConfigHelper.getColor("", "listen_brand_color"));
                    viewHolder.downloadedText.setVisibility(View.VISIBLE);
                    viewHolder.downloadingText.setVisibility(View.GONE);
                } else {
                    viewHolder.downloadedText.setVisibility(View.GONE);
                    viewHolder.downloadingText.setBackground(
                            config.ConfigHelper.getDrawable("", "listen_speaker_download_shape"));
                    viewHolder.downloadingText.setTextColor(
                            config.ConfigHelper.getColor("", "listen_brand_color"));
                    viewHolder.downloadingText.setVisibility(View.VISIBLE);
                    // Example: progress -1 shows 下载, and progress 42 shows "42%".
                    if (speakerItem.downloadProgress == -1) {
                        viewHolder.downloadingText.setText("下载");
                    } else {
                        viewHolder.downloadingText.setText(speakerItem.downloadProgress + "%");
                    }
                }
            }

            // For the "fold" group the name colour set above is overridden: it takes the brand
            // colour when any fold speaker is the selected one, for example selected id y with
            // fold speakers [x, y].
            if (TextUtils.equals("fold", speakerItem.speaker.getSpeakerId())) {
                hasSelectedChild = false;
                if (foldSpeakers != null && foldSpeakers.size() > 0) {
                    for (SpeakerItem foldSpeaker : foldSpeakers) {
                        if (TextUtils.equals(foldSpeaker.getSpeaker().getSpeakerId(), selectedSpeakerId)) {
                            hasSelectedChild = true;
                            break;
                        }
                    }
                }
                if (hasSelectedChild) {
                    viewHolder.nameText.setTextColor(
                            config.ConfigHelper.getColor("", "listen_brand_color"));
                } else {
                    viewHolder.nameText.setTextColor(
                            config.ConfigHelper.getColor("", "listen_brand_text_color"));
                }
                viewHolder.arrowIcon.setVisibility(View.VISIBLE);
                // The arrow follows the speaker's own collapsed flag, not the isExpanded argument:
                // it points right when collapsed and down otherwise.
                if (speakerItem.speaker.isCollapsed()) {
                    viewHolder.arrowIcon.setBackgroundResource(R.drawable.ic_speaker_arrow_right);
                } else {
                    viewHolder.arrowIcon.setBackgroundResource(R.drawable.ic_speaker_arrow_down);
                }
            } else {
                viewHolder.arrowIcon.setVisibility(View.GONE);
            }

            // The new badge shows only when the speaker is flagged new and
            // SpeakerHistory.isNotInHistory returns true for its id. If either check fails, the
            // badge is hidden.
            if (!speakerItem.speaker.isNew() || !SpeakerHistory.isNotInHistory(speakerItem.speaker.getSpeakerId())) {
                viewHolder.newIcon.setVisibility(View.GONE);
            } else {
                viewHolder.newIcon.setVisibility(View.VISIBLE);
                appconfig.ConfigHelper.setImageResource(viewHolder.newIcon, R.drawable.audio_icon_new);
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on fold speaker rows reach the list's child click handling.
        return true;
    }

    /**
     * Pairs a speaker with its download progress. getGroupView reads both fields directly, and a
     * progress of -1 means there is no percentage to show.
     */
    public static class SpeakerItem {
        private model.SpeakerInfo speaker;
        private int downloadProgress;

        public model.SpeakerInfo getSpeaker() {
            return speaker;
        }

        public void setDownloadProgress(int progress) {
            this.downloadProgress = progress;
        }

        public void setSpeaker(model.SpeakerInfo speaker) {
            this.speaker = speaker;
        }
    }

    private static class FoldViewHolder {
        TextView nameText;
        NetImageView selectedIcon;
    }

    /**
     * Views of a group row, cached in the row's tag so that rebinding skips findViewById.
     */
    private static class GroupViewHolder {
        TextView nameText;
        NetImageView selectedIcon;
        TextView downloadedText;
        TextView downloadingText;
        NetImageView arrowIcon;
        ImageView newIcon;
    }
}
