/*
 * Abstract base for player UI nodes that mirror chosen controller states and decide which of their
 * views show. The constructor asks the subclass for state classes through registerStates,
 * subscribes to each in the controller's state registry, and stores their current values in
 * stateData; after that it calls onStateDataReady and then onPostInit. Later changes arrive
 * through onStateChanged and update stateData. Nodes form a parent chain that findNodeInfo walks
 * upward. Whether a view id shows is asked of the messenger by message, and the node reports each
 * id the first time it sees one.
 */
package com.alrivik.feature.video.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.PlayerStateHolder;
import com.alrivik.feature.video.stat.VideoStatHelper2;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import cms.CmsConfig;
import control.PlayerController;
import control.PlayerState;
import control.StateChangeListener;
import message.MessageBundle;
import message.MessageDispatcher;
import message.MessageReceiver;
import messaging.MessageCenter;
import resources.ColorResources;
import app.share.longpic.ShareActions;
import sharemodel.ShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BasePlayerUINode<T> implements StateChangeListener, MessageDispatcher, MessageReceiver, IManipulatorUINode {
    protected IManipulatorUINode parentNode;
    protected Context context;
    public MessageDispatcher messenger;
    public PlayerController controller;
    /**
     * Holds the registered state classes and their latest states; it is built before
     * registerStates runs, so every hook receives a non-null object.
     */
    private MediaPlayerStateData<T> stateData;
    /**
     * Ids already passed to notifyViewRegistered; applyViewVisibility and filterVisibleItems share
     * it, so within one node an id is reported at most once, whichever path sees it first.
     */
    private Set<Integer> viewIds = new HashSet<>();

    /**
     * The hooks run inside the superclass constructor, before the subclass's field initializers
     * and constructor body, so subclass fields set there are still at their default values when
     * registerStates, onStateDataReady and onPostInit run.
     */
    public BasePlayerUINode(Context context, MessageDispatcher messenger, PlayerController controller, IManipulatorUINode parentNode) {
        this.context = context;
        this.messenger = messenger;
        this.controller = controller;
        this.parentNode = parentNode;
        this.stateData = new MediaPlayerStateData<>();
        final List<Class<?>> stateRegistryList = new ArrayList<>();
        registerStates(stateRegistryList);
        // With no registered classes, setStateClasses and setStates are skipped, but
        // onStateDataReady and onPostInit still run.
        if (stateRegistryList.size() > 0) {
            stateData.setStateClasses(stateRegistryList);
            final int size = stateRegistryList.size();
            // Listeners are added from the last registered class to the first; the registry must
            // be a PlayerStateHolder, or the cast throws ClassCastException.
            for (int i = size - 1; i >= 0; i--) {
                ((PlayerStateHolder) controller.getStateRegistry()).addStateListener(stateRegistryList.get(i), this);
            }

            // The array matches the list by index: registering [A, B] gives states [state of A,
            // state of B].
            final PlayerState[] states = new PlayerState[size];
            for (int i = 0; i < size; i++) {
                states[i] = ((PlayerStateHolder) controller.getStateRegistry()).getState(stateRegistryList.get(i));
            }
            stateData.setStates(states);
        }
        onStateDataReady(stateData);
        onPostInit();
    }

    /**
     * Subclasses add the state classes they track; their order sets each class's index in the
     * states array.
     */
    protected void registerStates(List<Class<?>> list) {

    }

    protected void onStateDataReady(MediaPlayerStateData<T> stateData) {

    }

    protected void onPostInit() {

    }

    public void resetStateData() {
        stateData.reset();
    }

    /**
     * Returning false leaves the message to other receivers.
     */
    @Override
    public boolean onInterceptMessage(int messageId, MessageBundle extraInfo, MessageBundle result) {
        return false;
    }

    @Override
    public boolean handleMessage(int messageId, MessageBundle extraInfo, MessageBundle result) {
        return false;
    }

    /**
     * Only the new state is stored, under its class; oldState goes unused here.
     */
    @Override
    public void onStateChanged(Class<?> clz, PlayerState oldState, PlayerState newState) {
        stateData.updateState(clz, newState);
    }

    protected void onDisplayStatusChanged(MediaPlayerStateData.DisplayStatus status) {

    }

    protected void onReset() {

    }

    /** Puts the node back to its start; what that means is the node's own {@link #onReset()}. */
    public void reset() {
        onReset();
    }

    /**
     * Type Unknown is the default; a subclass overrides this to be found by findNodeInfo under its
     * own type.
     */
    @Override
    public IManipulatorUINode.NodeInfo getDefaultNodeInfo() {
        return IManipulatorUINode.NodeInfo.create(IManipulatorUINode.Type.Unknown, null);
    }

    @Override
    public IManipulatorUINode.NodeInfo findNodeInfo(IManipulatorUINode.Type type) {
        // Walk up the node chain until a node reports the requested type
        for (IManipulatorUINode iManipulatorUINode = this; iManipulatorUINode != null; iManipulatorUINode = iManipulatorUINode.getParent()) {
            // Every node in the chain must return non-null info, since its type is read at once;
            // if no node up to the root matches, the result is null.
            IManipulatorUINode.NodeInfo info = iManipulatorUINode.getDefaultNodeInfo();
            if (info.type ==type) {
                return info;
            }
        }
        return null;
    }

    public void onThemeChanged() {

    }

    public abstract View getView();

    /**
     * Message 10041 goes to the messenger with no bundles before the share content is built.
     */
    protected void shareVideo(SharePlatform sharePlatform, String shareChannel) {
        messenger.handleMessage(10041, null, null);

        PlayerCallBackData videoData = controller.getCallBackData();
        String shareTitle = ShareActions.getShareTitle();
        String shareSummary = ShareActions.getShareSummary(videoData.getTitle(), videoData.getPageUrl());
        int defaultShareIcon = ColorResources.shareIcon;
        String shareImgUrl = ShareActions.getShareImageUrl(videoData.getTitle(), videoData.getPageUrl());
        String finalShareUrl;
        // The CMS switch defaults to true, which shares the video URL; when it is off, the page
        // URL is shared.
        boolean useShareUrl = CmsConfig.getBoolean("webvideo_share_video_url_enable", true);
        if (useShareUrl) {
            finalShareUrl = videoData.getVideoUrl();
        } else {
            finalShareUrl = videoData.getPageUrl();
        }
        ShareContent.ShareInfoBuilder builder = new ShareContent.ShareInfoBuilder();
        builder.setUrl(finalShareUrl);
        builder.setContent(shareSummary);
        builder.setImageUrl(shareImgUrl);
        builder.setTitle(shareTitle);
        builder.setSubject(shareTitle);
        builder.setSourceType(ShareSourceType.LINK);
        builder.setPlatform(sharePlatform);
        builder.setContentType("video");

        final ShareContent shareContent = builder.build();
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHARE, 0, 0, shareContent);
        HashMap<String, String> statArgs = VideoStatHelper2.getStatParams(videoData);
        // A null channel is recorded as an empty platform value.
        statArgs.put("platform", shareChannel == null ? "" : shareChannel);
        StatAgent.onEvent(VideoStatKeys.VIDEO_SHARE, statArgs);
    }

    /**
     * Sends 10318 with the controller under key 16 and reads a Boolean at key 26; an unhandled
     * message or a non-Boolean result gives false.
     */
    protected boolean queryFlag() {
        MessageBundle queryCurrentMuteParam = MessageBundle.obtain();
        MessageBundle result = MessageBundle.obtain();
        queryCurrentMuteParam.put(16, controller);
        boolean handled = messenger.handleMessage(10318, queryCurrentMuteParam, result);
        if (handled) {
            Object value = result.get(26);
            if (value instanceof Boolean) {
                return ((Boolean) value).booleanValue();
            }
        }
        return false;
    }

    /**
     * Same exchange as queryFlag, using message 10317 with the flag under key 6; unlike queryFlag,
     * it defaults to true.
     */
    protected boolean queryAllowed(String flag) {
        MessageBundle queryParam = MessageBundle.obtain();
        MessageBundle result = MessageBundle.obtain();
        queryParam.put(6, flag);
        queryParam.put(16, controller);
        boolean handled = messenger.handleMessage(10317, queryParam, result);
        if (handled) {
            Object value = result.get(26);
            if (value instanceof Boolean) {
                return ((Boolean) value).booleanValue();
            }
        }
        return true;
    }

    protected void updateViewVisibility(ViewGroup container) {
        applyViewVisibility(container);
    }

    // Registers each available view id once and hides views that are not allowed to show
    private void applyViewVisibility(ViewGroup container) {
        for (int index = 0; index < container.getChildCount(); index++) {
            View child = container.getChildAt(index);
            // Child groups are visited before the group itself is checked, so views nested in a
            // group that is then hidden are still registered.
            if (child instanceof ViewGroup) {
                applyViewVisibility((ViewGroup) child);
            }
            // Ids that ViewId does not mark as available are neither registered nor hidden.
            ViewId id = ViewId.valueOf(child.getId());
            if (!id.isAvailable()) {
                continue;
            }
            if (!viewIds.contains(id.getId())) {
                viewIds.add(id.getId());
                notifyViewRegistered(id.getId(), id.getName());
            }
            // Views are only ever set to GONE here, never back to VISIBLE, so a view hidden on an
            // earlier pass stays hidden.
            if (!isIdVisible(id.getId())) {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Filters the list in place and keeps the order; items with unavailable ids are dropped along
     * with hidden ones, and the list must be modifiable. This method's T is its own and is
     * unrelated to the class's T.
     */
    protected <T> void filterVisibleItems(List<T> values, ViewIdProvider<T> provider) {
        // The copy lets the list be cleared and refilled while the copy is iterated.
        List<T> copy = new ArrayList<>(values);
        values.clear();
        for (T item : copy) {
            ViewId id = ViewId.valueOf(provider.getViewId(item));
            if (!id.isAvailable()) {
                continue;
            }
            if (!viewIds.contains(id.getId())) {
                viewIds.add(id.getId());
                notifyViewRegistered(id.getId(), id.getName());
            }
            if (!isIdVisible(id.getId())) {
                continue;
            }
            values.add(item);
        }
    }

    /**
     * Sends 10316 with the id under key 1, this node under 70 and the controller under 16; an
     * unhandled message or a non-Boolean result counts as visible.
     */
    protected boolean isIdVisible(int id) {
        MessageBundle queryParam = MessageBundle.obtain();
        MessageBundle result = MessageBundle.obtain();
        queryParam.put(1, id);
        queryParam.put(70, this);
        queryParam.put(16, controller);
        boolean handled = messenger.handleMessage(10316, queryParam, result);
        if (handled) {
            Object value = result.get(26);
            if (value instanceof Boolean) {
                return ((Boolean) value).booleanValue();
            }
        }
        return true;
    }

    /**
     * A null view counts as hidden without sending a query.
     */
    protected boolean isViewVisible(View v) {
        if (v == null) {
            return false;
        }
        return isIdVisible(v.getId());
    }

    /**
     * Passes the id, its name under key 69, this node and the controller; no result bundle is
     * given, and whether the message was handled is ignored.
     */
    protected void notifyViewRegistered(int id, String name) {
        MessageBundle bundle = MessageBundle.obtain();
        bundle.put(1, id);
        bundle.put(69, name);
        bundle.put(70, this);
        bundle.put(16, controller);
        messenger.handleMessage(100315, bundle, null);
    }

    protected void onVisibilityChanged(boolean visible) {

    }

    @Override
    public IManipulatorUINode getParent() {
        return parentNode;
    }

    /**
     * Maps a list item to the view id that filterVisibleItems checks.
     */
    public interface ViewIdProvider<T> {
        int getViewId(T t);
    }
}
