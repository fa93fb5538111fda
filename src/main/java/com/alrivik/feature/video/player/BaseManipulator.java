package com.alrivik.feature.video.player;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;

import java.util.ArrayList;
import java.util.List;

import control.PlayerState;
import control.StateChangeListener;
import message.FeedbackObserver;
import message.MessageBundle;
import message.MessageDispatcher;
import message.MessageReceiver;
import player.PlayerHost;

/**
 * Base of the player controls that work on a {@link PlayerHost}: it keeps the host, the observer
 * that takes the control's messages and the state table of the player states the control
 * registers. Subclasses register their state classes, fill the table and handle messages.
 *
 * <p>The message hooks form a chain ({@link #handleMessage} to {@link #onMessage} to
 * {@link #onMsg} to {@link #onEvent}), so a control overrides the one it uses. The same holds for
 * {@link #collectStateClasses}/{@link #collectStateTypes}, {@link #setupStateData}/
 * {@link #onBindStateData} and {@link #onDestroy}/{@link #onRelease}.
 */
public abstract class BaseManipulator<T> implements StateChangeListener, MessageDispatcher, MessageReceiver, IManipulatorUINode {

    /** Maps an item to the int state the state table uses for it. */
    public interface StateMapper {
        int toIntState(Object item);
    }

    protected final Context context;
    protected final FeedbackObserver observer;
    protected final FeedbackObserver mObserver;
    protected final PlayerHost playerHost;
    protected final PlayerHost mPlayerHost;
    protected final PlayerHost mPlayer;
    protected final IManipulatorUINode parentNode;
    private final MediaPlayerStateData<T> stateData = new MediaPlayerStateData<>();

    public BaseManipulator(Context context, FeedbackObserver observer, PlayerHost playerHost, IManipulatorUINode parentNode) {
        this.context = context;
        this.observer = observer;
        this.mObserver = observer;
        this.playerHost = playerHost;
        this.mPlayerHost = playerHost;
        this.mPlayer = playerHost;
        this.parentNode = parentNode;
        // Runs overridable hooks before subclass field initializers.
        List<Class<?>> classes = new ArrayList<>();
        collectStateClasses(classes);
        if (!classes.isEmpty()) {
            stateData.setStateClasses(classes);
        }
        setupStateData(stateData);
    }

    public abstract View getView();

    public MediaPlayerStateData<T> getStateData() {
        return stateData;
    }

    public PlayerCallBackData getPlayerCallbackData() {
        return playerHost != null ? playerHost.getPlayerCallbackData() : null;
    }

    /** Sends a message of this control to the observer. */
    protected boolean sendMessage(int messageId, MessageBundle params, MessageBundle result) {
        return observer != null && observer.handleMessage(messageId, params, result);
    }

    // ---- states ----

    /** Adds the player state classes the table follows, in the order of the table's masks. */
    protected void collectStateClasses(List<Class<?>> list) {
        collectStateTypes(list);
    }

    protected void collectStateTypes(List<Class<?>> list) {
    }

    /** Fills the state table: targets, conditions and results. */
    protected void setupStateData(MediaPlayerStateData<T> data) {
        onBindStateData(data);
    }

    protected void onBindStateData(MediaPlayerStateData<T> data) {
    }

    @Override
    public void onStateChanged(Class<?> clz, PlayerState oldState, PlayerState newState) {
        stateData.updateState(clz, newState);
    }

    public void resetStateData() {
        stateData.reset();
    }

    // ---- messages ----

    @Override
    public boolean handleMessage(int messageId, MessageBundle params, MessageBundle result) {
        return onMessage(messageId, params, result);
    }

    public boolean onMessage(int messageId, MessageBundle params, MessageBundle result) {
        return onMsg(messageId, params, result);
    }

    public boolean onMsg(int messageId, MessageBundle params, MessageBundle result) {
        return onEvent(messageId, params, result);
    }

    public boolean onEvent(int messageId, MessageBundle params, MessageBundle result) {
        return false;
    }

    @Override
    public boolean onInterceptMessage(int messageId, MessageBundle params, MessageBundle result) {
        return interceptMessage(messageId, params, result);
    }

    public boolean interceptMessage(int messageId, MessageBundle params, MessageBundle result) {
        return false;
    }

    // ---- life cycle and look ----

    protected void createClickListener() {
    }

    public void updateView() {
    }

    public void onLayoutChanged() {
    }

    public void onThemeChanged() {
    }

    public void onDestroy() {
        onRelease();
    }

    public void onRelease() {
    }

    // ---- node tree ----

    @Override
    public IManipulatorUINode getParent() {
        return parentNode;
    }

    @Override
    public NodeInfo getDefaultNodeInfo() {
        return NodeInfo.of(Type.Unknown, getClass().getSimpleName());
    }

    @Override
    public NodeInfo getNodeInfo() {
        return getDefaultNodeInfo();
    }

    /** The info of this node or the nearest parent of the type, or null. */
    @Override
    public NodeInfo findNodeInfo(Type type) {
        for (IManipulatorUINode node = this; node != null; node = node.getParent()) {
            NodeInfo info = node.getNodeInfo();
            if (info != null && info.type == type) {
                return info;
            }
        }
        return null;
    }
}
