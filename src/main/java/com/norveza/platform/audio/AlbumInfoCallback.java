/*
 * Handles the reply to a cross-link lookup for the audio player. It reads the raw response bytes
 * as JSON, stores the returned album id on the shared AudioController2, and publishes that id as
 * the second playback node on the AudioManager2 holder. It then tells the presenter's
 * relateBookHelper whether to show the link: playing is true only for a non-empty album id. When
 * bytes were present, it also makes the link clickable again.
 */
package com.norveza.platform.audio;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlaybackNodeHolder;

import lifecycle.DataMap;

import app.network.ResultCallback;

import org.json.JSONObject;

class AlbumInfoCallback extends ResultCallback<Object> {
    final AudioController2 presenter;

    /**
     * 交叉链接回调
     * 如果有则展示按钮
     */
    AlbumInfoCallback(AudioController2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(@NonNull HttpException ex) {
        ex.getMessage();
        // A failed request only hides the link. Unlike the success path, it does not touch the
        // link's clickable state.
        if (presenter.relateBookHelper != null) {
            presenter.relateBookHelper.setPlaying(false);
        }
    }

    @Override
    public void onSuccess(@NonNull HttpResult<Object> result) {
        AudioController2 audioPresenter = presenter;
        // When there are no raw bytes nothing happens at all, including the clickable reset in the
        // finally block.
        if (result.getOriginBytes() != null) {
            try {
                String jsonString = new String(result.getOriginBytes());
                JSONObject root = new JSONObject(jsonString);
                // Any other code skips the update but still reaches the finally block. A missing
                // key throws and takes the catch path instead.
                if (root.getInt("code") == 2000000) {
                    JSONObject data = root.getJSONObject("data");
                    String albumId = data.getString("albumId");
                    audioPresenter.playerTag = albumId;
                    // novelId carries the album id, which AudioPlayerPage.resolveBookId falls back
                    // to when comparing books. novelType is fixed at 81.
                    DataMap node = new DataMap();
                    node.putString("novelId", audioPresenter.playerTag);
                    node.putInt("novelType", 81);
                    PlaybackNodeHolder holder = AudioManager2.getInstance().playerListener;
                    if (holder != null) {
                        holder.setSecondNode(node);
                    }
                    if (audioPresenter.relateBookHelper != null) {
                        audioPresenter.relateBookHelper.setPlaying(!albumId.isEmpty());
                    }
                }
            } catch (Exception ex) {
                // Malformed JSON or missing fields clear the second node, so the page's close
                // handler finds no second node and does not switch books.
                ex.toString();
                PlaybackNodeHolder holder = AudioManager2.getInstance().playerListener;
                if (holder != null) {
                    holder.setSecondNode(null);
                }
                if (audioPresenter.relateBookHelper != null) {
                    audioPresenter.relateBookHelper.setPlaying(false);
                }
            } finally {
                if (audioPresenter.relateBookHelper != null) {
                    audioPresenter.relateBookHelper.setRelateConvertClickable(true);
                }
            }
        }
    }
}
