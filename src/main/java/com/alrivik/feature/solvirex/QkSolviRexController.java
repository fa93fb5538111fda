/*
 * Keeps a stack of open video flows and routes the page's messages to them. Open messages build a
 * window, a presenter and a data provider and push them onto the stack; embedded flows are pushed
 * and removed by their own create and close messages. mPresenters and mWindows are parallel lists,
 * so index i of both always describes one flow, with a null window for an embedded flow. Player
 * commands go to the last entry, while closing a window searches down from the top for the last
 * flow that has one.
 */
package com.alrivik.feature.solvirex;

import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import com.alrivik.feature.solvirex.model.search.QkVFSearchModel;
import com.alrivik.feature.solvirex.view.QkSolviRexSingleCard;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.solvirex.SolviRexPresenter;
import novel.NovelDataProvider;
import solvirex.article.SolviRexController;
import series.SeriesDataProvider;

/**
 * The vertical video flows. A flow is a QkSolviRexContainer with its SolviRexPresenter; it either
 * has a window of its own, opened here (MSG_OPEN_QK_VIDEO_FLOW_WINDOW for a video feed,
 * MSG_OPEN_MINI_SERIES_WINDOW for a mini series, MSG_OPEN_NOVEL_VIDEO_WINDOW for a novel's videos,
 * each with the page's JSONObject), or it is embedded in a page, which announces it with
 * MSG_CREATE_QK_VIDEO_FLOW_CONTAINER and MSG_CLOSE_QK_VIDEO_FLOW_CONTAINER (msg.obj the presenter).
 * The page's player commands (MSG_QK_VF_*, MSG_SELECT_SERIES_EPISODE) go to the flow created or
 * opened last that is still open. MSG_CLOSE_QK_VIDEO_FLOW_WINDOW closes the flow window on top.
 * A login reloads the open flows (their articles depend on the account); when the home page is
 * hidden, the flows embedded in it stop playing.
 */
public class QkSolviRexController extends BaseController {

    /** Open flows, the last one on top; the windows are null for embedded flows. */
    private final List<SolviRexPresenter> mPresenters = new ArrayList<>();
    /**
     * Always the same length as mPresenters; add, remove and closeTopWindow change both lists at
     * the same index.
     */
    private final List<QkSolviRexWindow> mWindows = new ArrayList<>();
    /**
     * Starts true until a page sends MSG_QK_VF_ENABLE_PINCH.
     */
    private boolean mPinchEnabled = true;

    @Override
    public void onMessage(int what, Message msg) {
        Object obj = msg == null ? null : msg.obj;
        // Null when the message carries anything other than a JSONObject, so the three open
        // messages below then do nothing.
        JSONObject json = obj instanceof JSONObject ? (JSONObject) obj : null;
        if (what == MessageDef.MSG_OPEN_QK_VIDEO_FLOW_WINDOW) {
            if (json != null) {
                openWindow(new QkVFSearchModel(json), json);
            }
        } else if (what == MessageDef.MSG_OPEN_MINI_SERIES_WINDOW) {
            if (json != null) {
                openWindow(new SeriesDataProvider(json), json);
            }
        } else if (what == MessageDef.MSG_OPEN_NOVEL_VIDEO_WINDOW) {
            if (json != null) {
                openWindow(new NovelDataProvider(json), json);
            }
        } else if (what == MessageDef.MSG_CREATE_QK_VIDEO_FLOW_CONTAINER) {
            if (obj instanceof SolviRexPresenter) {
                add((SolviRexPresenter) obj, null);
            }
        } else if (what == MessageDef.MSG_CLOSE_QK_VIDEO_FLOW_CONTAINER) {
            if (obj instanceof SolviRexPresenter) {
                remove((SolviRexPresenter) obj);
            }
        } else if (what == MessageDef.MSG_CLOSE_QK_VIDEO_FLOW_WINDOW) {
            closeTopWindow();
        } else {
            // Every other message, known or not, goes here; codes that handlePlayerCommand does
            // not match are dropped.
            handlePlayerCommand(what, msg, json);
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.ACCOUNT_LOGIN_SUCCESS) {
            // Iterates over a copy, so the loop is unaffected if reloading changes the list.
            for (SolviRexPresenter presenter : new ArrayList<>(mPresenters)) {
                presenter.loadFirstPage();
            }
        } else if (what == NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED) {
            // A null message counts as hidden.
            boolean visible = msg != null && msg.arg1 == View.VISIBLE;
            if (!visible) {
                for (int i = 0; i < mPresenters.size(); i++) {
                    // Only embedded flows are paused; a flow with its own window keeps playing.
                    if (mWindows.get(i) == null) {
                        mPresenters.get(i).pauseAllCards();
                    }
                }
            }
        }
    }

    private void handlePlayerCommand(int what, Message msg, JSONObject json) {
        SolviRexPresenter presenter = top();
        Object obj = msg == null ? null : msg.obj;
        // The two queries answer even with no open flow: the play rate falls back to 1.0 and the
        // next video info to null, so a passed callback still gets a value.
        if (what == MessageDef.MSG_QK_VF_GET_PLAY_RATE) {
            if (obj instanceof ValueCallback) {
                QkSolviRexSingleCard card = presenter == null ? null : presenter.getCurrentCard();
                @SuppressWarnings("unchecked")
                ValueCallback<Float> callback = (ValueCallback<Float>) obj;
                callback.onReceiveValue(card == null ? 1.0f : card.getPlayRate());
            }
            return;
        }
        if (what == MessageDef.MSG_QK_VF_GET_NEXT_VIDEO_INFO) {
            if (obj instanceof ValueCallback) {
                @SuppressWarnings("unchecked")
                ValueCallback<com.alibaba.fastjson.JSONObject> callback = (ValueCallback<com.alibaba.fastjson.JSONObject>) obj;
                callback.onReceiveValue(presenter == null ? null : presenter.getNextArticleInfo());
            }
            return;
        }
        if (what == MessageDef.MSG_QK_VF_ENABLE_PINCH) {
            // Stored here rather than in a flow, so it applies even with no flow open. Any value
            // other than arg1 == 1, including a null message, disables pinching.
            mPinchEnabled = msg != null && msg.arg1 == 1;
            return;
        }
        // All remaining commands need a flow and are dropped without one.
        if (presenter == null) {
            return;
        }
        if (what == MessageDef.MSG_QK_VF_PLAY_VIDEO) {
            presenter.onPlayResumed(json);
        } else if (what == MessageDef.MSG_QK_VF_PAUSE_VIDEO) {
            presenter.onVideoPaused(json);
        } else if (what == MessageDef.MSG_QK_VF_SEEK_VIDEO) {
            presenter.onSeekPosition(json);
        } else if (what == MessageDef.MSG_QK_VF_CHANGE_LOOP_STATUS) {
            presenter.onCardStatusChanged(json);
        } else if (what == MessageDef.MSG_QK_VF_ENTER_LITTLE_MODEL) {
            presenter.updateCardLayout(json);
        } else if (what == MessageDef.MSG_QK_VF_EXIT_LITTLE_MODEL) {
            // The page's layout values are ignored; fullLayout builds the full-size layout
            // instead.
            presenter.updateCardLayout(fullLayout(json));
        } else if (what == MessageDef.MSG_QK_VF_CHANGE_SCROLL_STATUS) {
            presenter.onPagingConfigChanged(json);
        } else if (what == MessageDef.MSG_QK_VF_SET_PLAY_RATE) {
            presenter.onPlayRateChanged(json);
        } else if (what == MessageDef.MSG_QK_VF_CHANGE_WINDOW_STYLE) {
            presenter.onWindowStyleChanged(json);
        } else if (what == MessageDef.MSG_QK_VF_PLAY_NEXT_VIDEO) {
            presenter.playNextItem();
        } else if (what == MessageDef.MSG_SELECT_SERIES_EPISODE) {
            if (json != null) {
                JSONObject episodeInfo = json.optJSONObject("episode_info");
                // A nested episode_info wins and falls back only to -1; without it, episode_no is
                // read, then episodeNo. For example, {"episodeNo":3} seeks to episode 3, while
                // {"episode_info":{},"episode_no":3} gives -1 and nothing happens.
                int episode = episodeInfo != null ? episodeInfo.optInt("episode_no", -1)
                        : json.optInt("episode_no", json.optInt("episodeNo", -1));
                if (episode > 0) {
                    presenter.seekToEpisode(episode);
                }
            }
        }
    }

    /** Leaving the little model puts the card back to its full size. */
    private static JSONObject fullLayout(JSONObject json) {
        JSONObject layout = new JSONObject();
        try {
            // Keeps the card's umsId so the layout addresses the same card; a null json gives an
            // empty id.
            layout.put("umsId", json == null ? "" : json.optString("umsId"));
            layout.put("widthR", 100);
            layout.put("heightR", 100);
            layout.put("topMarginR", 0);
            layout.put("startMarginR", 0);
        } catch (JSONException ignored) {
        }
        return layout;
    }

    /** Whether the page allows pinching the video (MSG_QK_VF_ENABLE_PINCH). */
    public boolean isPinchEnabled() {
        return mPinchEnabled;
    }

    /**
     * The container gets its presenter before the flow is registered, shown and loaded. add runs
     * before the show, so page commands sent from then on go to this flow.
     */
    private void openWindow(SolviRexController provider, JSONObject params) {
        WindowManager2 wm = getWindowManager();
        if (wm == null || getContext() == null) {
            return;
        }
        QkSolviRexWindow window = new QkSolviRexWindow(getContext());
        QkSolviRexContainer container = window.getContainer();
        SolviRexPresenter presenter = new SolviRexPresenter(container, wm, provider);
        container.setPresenter(presenter);
        // The window's close posts MSG_CLOSE_QK_VIDEO_FLOW_CONTAINER, which drops the flow here.
        window.setNeedDoDetachAction(false);
        add(presenter, window);
        presenter.showWindowWithAnimation(params);
        presenter.loadFirstPage();
    }

    private void add(SolviRexPresenter presenter, QkSolviRexWindow window) {
        // A presenter already on the stack is moved to the top instead of being added twice, and
        // it keeps its old window when the new one is null. For example, presenters [A, B, C] with
        // windows [wA, null, wC] and add(A, null) give [B, C, A] with [null, wC, wA].
        int index = mPresenters.indexOf(presenter);
        if (index >= 0) {
            mPresenters.remove(index);
            QkSolviRexWindow old = mWindows.remove(index);
            if (window == null) {
                window = old;
            }
        }
        mPresenters.add(presenter);
        mWindows.add(window);
    }

    private void remove(SolviRexPresenter presenter) {
        // An unknown presenter is ignored; a known one is paused once it leaves the stack.
        int index = mPresenters.indexOf(presenter);
        if (index >= 0) {
            mPresenters.remove(index);
            mWindows.remove(index);
            presenter.pauseAllCards();
        }
    }

    private SolviRexPresenter top() {
        // Null when no flow is open, which the callers treat as having no target.
        return mPresenters.isEmpty() ? null : mPresenters.get(mPresenters.size() - 1);
    }

    private void closeTopWindow() {
        WindowManager2 wm = getWindowManager();
        if (wm == null) {
            return;
        }
        // Embedded flows above the top window are skipped: with [A with wA, B embedded], A is
        // closed and paused while B stays on top. Nothing happens when no flow has a window.
        for (int i = mWindows.size() - 1; i >= 0; i--) {
            QkSolviRexWindow window = mWindows.get(i);
            if (window != null) {
                SolviRexPresenter presenter = mPresenters.get(i);
                mPresenters.remove(i);
                mWindows.remove(i);
                presenter.pauseAllCards();
                // If the pop leads to MSG_CLOSE_QK_VIDEO_FLOW_CONTAINER, remove then finds no
                // entry and does nothing, since the entry is already gone.
                wm.popWindowFromCurrentStack(window, true);
                return;
            }
        }
    }
}
