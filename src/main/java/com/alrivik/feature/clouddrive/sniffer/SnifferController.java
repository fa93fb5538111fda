/*
 * Turns video-player notifications into calls on the handler of SnifferVideoMonitor's shared
 * instance. Each handled branch checks that msg.obj is a JSONObject, converts it with
 * parseVideoData into a fresh SnifferVideoData, and forwards it to the matching handler method. A
 * fullscreen change instead sends MSG_GET_CURRENT_TOP_WEBWINDOW with a CardShaderFactory as its
 * object. handleTopWebWindow passes a fullscreen change to a WebWindow's page layer. Messages are
 * not handled.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.os.Message;

import com.alrivik.feature.clouddrive.sniffer.bean.SnifferVideoData;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.controller.AbstractController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import org.json.JSONObject;

import message.MessageCenter;

public class SnifferController extends AbstractController {
    /**
     * Ignores windows that are not WebWindow instances.
     */
    public static void handleTopWebWindow(AbsWindow window) {
        if (window instanceof WebWindow) {
            ((WebWindow) window).getWebPageLayer().onVideoFullscreenChange();
        }

    }

    @Override
    public void onNotification(final int notificationType, Message msg) {
        // Notifications other than the video-player types listed here fall through with no effect;
        // within a branch, a payload that is not a JSONObject is dropped.
        if (notificationType == NotificationDef.N_ON_VIDEO_PLAYER_START) {
            if (msg.obj instanceof JSONObject) {
                SnifferVideoMonitor.Holder.INSTANCE.getHandler().onVideoStart(parseVideoData((JSONObject) msg.obj));
            }
        } else if (notificationType == NotificationDef.N_ON_VIDEO_PLAYER_PAUSE) {
            if (msg.obj instanceof JSONObject) {
            }
        } else if (notificationType == NotificationDef.N_ON_VIDEO_PLAYER_ERROR) {
            if (msg.obj instanceof JSONObject) {
                SnifferVideoMonitor.Holder.INSTANCE.getHandler().onVideoError(parseVideoData((JSONObject) msg.obj));
            }
        } else if (notificationType == NotificationDef.N_ON_VIDEO_PLAYER_PREPARED) {
            if (msg.obj instanceof JSONObject) {
                SnifferVideoMonitor.Holder.INSTANCE.getHandler().onVideoPrepared(parseVideoData((JSONObject) msg.obj));
            }
        } else if (notificationType == NotificationDef.N_ON_VIDEO_PLAYER_BUFFER_START) {
            if (msg.obj instanceof JSONObject) {
                SnifferVideoMonitor.Holder.INSTANCE.getHandler().onBufferStart(parseVideoData((JSONObject) msg.obj));
            }
        } else if (notificationType == NotificationDef.N_ON_VIDEO_PLAYER_BUFFER_END) {
            if (msg.obj instanceof JSONObject) {
                SnifferVideoMonitor.Holder.INSTANCE.getHandler().onBufferEnd(parseVideoData((JSONObject) msg.obj));
            }
        } else if (notificationType == NotificationDef.N_ON_VIDEO_PLAYER_BUFFER_PERCENT_UPDATE) {
            if (msg.obj instanceof JSONObject) {
                SnifferVideoMonitor.Holder.INSTANCE.getHandler().onBufferPercentUpdate(parseVideoData((JSONObject) msg.obj));
            }
        } else if (notificationType == NotificationDef.N_ON_VIDEO_PLAYER_DOWNLOAD_SPEED_CHANGE) {
            if (msg.obj instanceof JSONObject) {
                SnifferVideoMonitor.Holder.INSTANCE.getHandler().onDownloadSpeedChange(parseVideoData((JSONObject) msg.obj));
            }
        } else if (notificationType == NotificationDef.N_ON_VIDEO_PLAYER_CACHE_COMPLETE) {
            // Cache completion and playback completion both reach onVideoComplete, so the handler
            // gets the same call for either event.
            if (msg.obj instanceof JSONObject) {
                SnifferVideoMonitor.Holder.INSTANCE.getHandler().onVideoComplete(parseVideoData((JSONObject) msg.obj));
            }
        } else if (notificationType == NotificationDef.N_ON_VIDEO_PLAYER_COMPLETE) {
            if (msg.obj instanceof JSONObject) {
                SnifferVideoMonitor.Holder.INSTANCE.getHandler().onVideoComplete(parseVideoData((JSONObject) msg.obj));
            }
        } else if (notificationType == NotificationDef.N_ON_VIDEO_PLAYER_PROGRESS_CHANGE) {
            SnifferVideoMonitor.Holder.INSTANCE.getHandler().onProgressChange(parseVideoData((JSONObject) msg.obj));
        } else if (notificationType == NotificationDef.N_ON_VIDEO_PLAYER_FULLSCREEN_CHANGE) {
            if (msg.obj instanceof JSONObject) {
                // Checks only the type of the payload and reads none of its fields; both int
                // arguments are 0.
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new CardShaderFactory());
            }
        }
    }

    /**
     * Handles no message types.
     */
    @Override
    public void onMessage(int msgType, Message msg) {
    }

    /**
     * The opt getters never throw: a missing key gives 0, an empty string or false. optInt also
     * converts numeric text and truncates decimals, so "duration": "95" yields 95 and 12.7 yields
     * 12.
     */
    private SnifferVideoData parseVideoData(JSONObject msgObj) {
        SnifferVideoData videData = new SnifferVideoData();
        videData.windowId = msgObj.optInt("windowId");
        videData.playerId = msgObj.optInt("playerId");
        videData.videoUrl = msgObj.optString("videoUrl");
        videData.pageUrl = msgObj.optString("pageUrl");
        videData.title = msgObj.optString("title");
        videData.referUrl = msgObj.optString("referUrl");
        videData.b_type = msgObj.optInt("b_type");
        videData.b_stype = msgObj.optInt("b_stype");
        videData.playFrom = msgObj.optInt("playFrom");
        videData.requestId = msgObj.optString("requestId");
        videData.cloudDriveEntry = msgObj.optString("cloudDriveEntry");

        // optBoolean accepts true or the text "true" in any case; anything else gives false.
        videData.isPrepared = msgObj.optBoolean("isPrepared");

        videData.duration = msgObj.optInt("duration");
        videData.playSpeed = msgObj.optString("playSpeed");
        videData.playMode = msgObj.optString("playMode");
        videData.cacheSpeed = msgObj.optInt("cacheSpeed");

        videData.playPos = msgObj.optInt("playPos");
        videData.percent = msgObj.optInt("percent");

        return videData;
    }

}
