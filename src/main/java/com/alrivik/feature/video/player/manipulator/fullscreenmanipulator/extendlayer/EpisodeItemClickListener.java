/*
 * Handles a tap on an episode list row. It first sends message 10026. Then, for a valid episode
 * that is not the current one, it sends message 22210 with the episode and the whole list in a
 * bundle.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.view.View;
import android.widget.AdapterView;

import message.MessageBundle;

import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;

class EpisodeItemClickListener implements AdapterView.OnItemClickListener {
    final VideoEpisodesPanel panel;

    EpisodeItemClickListener(VideoEpisodesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Sent on every tap, before the list and the position are checked.
        VideoEpisodesPanel.getMessageHandler(panel).handleMessage(10026, null, null);
        // Stops for a null list or an out-of-range position; with 3 episodes, position 3 goes no
        // further.
        if (VideoEpisodesPanel.getEpisodeList(panel) != null && VideoEpisodesPanel.getEpisodeList(panel).episodes.size() > position) {
            EpisodesItemInfo episode = VideoEpisodesPanel.getEpisodeList(panel).episodes.get(position);
            // Null entries and entries whose curpage flag is set send nothing.
            if (episode != null && !episode.curpage) {
                MessageBundle bundle = MessageBundle.obtain();
                bundle.put(62, episode);
                bundle.put(61, VideoEpisodesPanel.getEpisodeList(panel));
                VideoEpisodesPanel.getMessageHandler(panel).handleMessage(22210, bundle, null);
                // The bundle is recycled as soon as handleMessage returns.
                bundle.recycle();
            }
        }
    }
}
