/*
 * Builds and coordinates the player's control overlay: one FrameLayout container holds presenters
 * for the full screen controls, toolbar, events, panels, gestures, center play button, bottom bar
 * and seek preview, plus a tip text, a floating mask and subtitles. The container stays empty
 * until message code 32, 33 or 34 runs buildChildren, and rebuildChildren replaces every child, so
 * a factory given to setFactory only takes effect on the next build. Incoming messages reach
 * onInterceptMessage and are routed by code to one or more children. Outgoing ones pass through
 * handleMessage, where messageManipulator may consume them before the dispatcher sees them. The
 * display-status rules set up in onStateDataReady show or hide the child views by id.
 */
package com.alrivik.feature.video.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.video.VideoPlayer;
import com.alrivik.feature.video.player.manipulator.playmanipulator.SimplePlayManipulatorView;
import com.alrivik.feature.video.player.manipulator.preshow.PreMiniManipulatorPresenter;
import com.alrivik.feature.video.player.manipulator.videopreview.VideoPreviewPresenter;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.MediaPlayerStateData.DisplayStatus;
import com.alrivik.feature.video.player.state.StateMachine;
import com.alrivik.feature.video.player.view.VideoFloatingMaskView;
import com.alrivik.feature.video.player.view.subtitle.VideoSubtitleContainerView;
import com.alrivik.ui.resource.ResourceUtil;

import bottombar.BottomPresenter;
import coreevents.CoreEventPresenter;
import message.MessageBundle;
import message.MessageDispatcher;
import events.EventPresenter;
import gesture.GesturePresenter;
import overlay.LeftOverlayPresenter;
import overlay.MessageOverlayPresenter;
import overlay.RightOverlayPresenter;
import panel.PanelPresenter;
import control.PlayerController;
import control.PlayerState;
import video.toolbar.VideoSuperToolBarController;

import java.util.ArrayList;
import java.util.List;

public class Manipulator extends BasePlayerUINode<Manipulator.VisibilityState> implements VideoPlayer.ManipulatorProvider {
    // 中心播放按钮
    private BasePlayerUINode playManipulator;
    // 主控制界面
    private BasePlayerUINode primaryManipulator;
    // 次级控制界面(toolbar)
    private BasePlayerUINode secondaryManipulator;
    // 事件响应
    private BasePlayerUINode eventManipulator;
    // 应对各种对话框
    private BasePlayerUINode panelManipulator;
    // 手势控制
    private BasePlayerUINode gestureManipulator;
    // 左边view
    private BasePlayerUINode leftOverlayManipulator;
    // 右边view
    private BasePlayerUINode rightOverlayManipulator;
    // 顶部消息view
    private BasePlayerUINode messageManipulator;
    // 播放前view
    private BasePlayerUINode preMiniManipulator;
    // 底部控制view
    private BasePlayerUINode bottomManipulator;
    // 视频预览view（触摸进度条）
    private BasePlayerUINode previewManipulator;
    /**
     * Created GONE and shown by message 20 with the CharSequence at key 0; nothing in this class
     * hides it again.
     */
    private TextView tipView;
    /**
     * Toggled by message 31; its id differs from the core mask id given to the masks that
     * createViewForType makes.
     */
    private VideoFloatingMaskView maskView;
    /**
     * Unlike the other children it is built in the constructor, so it exists before buildChildren;
     * it takes part in the broadcast message group and supplies getPreviewView.
     */
    private BasePlayerUINode rootManipulator;
    /**
     * Chooses the primary, secondary and center presenters from displayMode; setFactory replaces
     * it only with a non-null value.
     */
    private PresenterFactory manipulatorFactory;

    /**
     * Returned by both getView and getRootView; a child count above zero is what marks the
     * children as built.
     */
    private FrameLayout container;

    // 默认视频tab
    private int displayMode;
    /**
     * 视频播放tab内部的变种内容
     */
    private final int variant;

    private VideoSubtitleContainerView subtitleContainer;

    /**
     * Only the factory, the empty container and rootManipulator are made here; every other child
     * stays null until buildChildren, which is why all routing, reset and theme methods null-check
     * them.
     */
    public Manipulator(Context context, MessageDispatcher messenger, PlayerController controller, int displayMode, int variant) {
        super(context, messenger, controller, null);
        manipulatorFactory = new PresenterFactory();
        this.displayMode = displayMode;
        this.variant = variant;
        container = new ManipulatorContainer(this.context);
        rootManipulator = new VideoSuperToolBarController(this.context, this, this.controller);
    }

    /**
     * Views are added in drawing order, each later child above the earlier ones, so
     * previewManipulator ends on top and subtitles, inserted at index 0, end at the bottom.
     */
    private void buildChildren() {
        // A non-empty container means a build already ran, so repeated 32, 33 or 34 messages do
        // nothing and rebuildChildren must empty the container before calling this.
        if (container.getChildCount() > 0) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        // The factory picks the full screen and toolbar presenters from displayMode; only the
        // toolbar one also gets variant.
        primaryManipulator = manipulatorFactory.createFullScreenPresenter(displayMode, context, this, controller);
        container.addView(primaryManipulator.getView(),params);
        secondaryManipulator = manipulatorFactory.createPresenter(displayMode, context, this, controller, variant);
        container.addView(secondaryManipulator.getView(),params);

        eventManipulator = new EventPresenter(context, this, controller);
        container.addView(eventManipulator.getView(),params);

        panelManipulator = new PanelPresenter(context, this, controller);
        container.addView(panelManipulator.getView(),params);

        gestureManipulator = new GesturePresenter(context, this, controller);
        container.addView(gestureManipulator.getView(),params);

        // The left, right and message overlays are created but never added to container; they act
        // only through message routing and theme changes.
        leftOverlayManipulator = new LeftOverlayPresenter(context, this, controller, null);
        rightOverlayManipulator = new RightOverlayPresenter(context, this, controller, null);

        messageManipulator = new MessageOverlayPresenter(context, this, controller, null);

        FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        // Gravity centers the play button's view inside the full-size area.
        centerParams.gravity = Gravity.CENTER;
        playManipulator = manipulatorFactory.createCenterPresenter(displayMode, context, this, controller);
        container.addView(playManipulator.getView(), centerParams);

        // Kept only as a child of container, not in a field, so reset, theme and routing never
        // reach it.
        SimplePlayManipulatorView simplePlayManipulatorView = new SimplePlayManipulatorView(context, this);
        container.addView(simplePlayManipulatorView, params);

        tipView = new TextView(context);
        tipView.setVisibility(View.GONE);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(context, 10.0F));
        container.addView(tipView);

        maskView = new VideoFloatingMaskView(context);
        // The fixed id lets this mask be looked up by id inside container.
        maskView.setId(ViewId.FLOATING_MASK_MANIPULATOR.getId());
        maskView.setVisibility(View.GONE);
        container.addView(maskView);

        subtitleContainer = new VideoSubtitleContainerView(context);
        // Index 0 puts subtitles beneath every control view.
        container.addView(subtitleContainer, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        bottomManipulator = new BottomPresenter(context, this, controller);
        container.addView(bottomManipulator.getView(), params);

        // Added last, so the seek preview draws above every other child.
        previewManipulator = new VideoPreviewPresenter(context, this, controller);
        container.addView(previewManipulator.getView(), params);

        // Called after every child is attached so it works on the complete set.
        updateViewVisibility(container);
    }

    /**
     * Same container as getView.
     */
    public View getRootView() {
        return container;
    }

    @Nullable
    public View createViewForType(int type, Object extraObj) {
        View view = null;
        switch (type) {
            case 1:
                if (extraObj instanceof Bundle) {
                    Bundle bundle = (Bundle) extraObj;
                    String url = bundle.getString("page_url");
                    if (FunctionSwitch.isPreCloudViewHostAllowed(url)) {
                        // 播放前等view页面
                        if (preMiniManipulator == null) {
                            // Built once and reused, so later type 1 calls return the same view.
                            preMiniManipulator = new PreMiniManipulatorPresenter(context, this, controller);
                        }
                        view = preMiniManipulator.getView();
                    }
                }
                break;
            // Every call replaces eventManipulator with a new CoreEventPresenter, so later reset
            // and routing go to the newest one and the EventPresenter from buildChildren no longer
            // receives them.
            case 2:
                // 事件响应
                eventManipulator = new CoreEventPresenter(context, this, controller);
                view = eventManipulator.getView();
                break;
            // A fresh mask is made on each call and not stored, so message 31 does not toggle it.
            case 3:
                view = new VideoFloatingMaskView(context);
                view.setId(ViewId.CORE_FLOATING_MASK_MANIPULATOR.getId());
                break;
        }
        return view;
    }

    /**
     * Gives the toolbar controller's view made in the constructor, available even before
     * buildChildren.
     */
    public View getPreviewView() {
        if (rootManipulator != null) {
            return rootManipulator.getView();
        } else {
            return null;
        }
    }

    /**
     * A null factory is ignored; an already built container keeps its children until
     * rebuildChildren runs.
     */
    public void setFactory(PresenterFactory factory) {
        if (factory == null) {
            return;
        }
        manipulatorFactory = factory;
    }

    /**
     * Does nothing before the first build; otherwise emptying the container clears the built
     * marker so buildChildren makes fresh presenters, while preMiniManipulator and rootManipulator
     * survive.
     */
    public void rebuildChildren() {
        int count = container.getChildCount();
        if (count > 0) {
            container.removeAllViews();
            buildChildren();
        }
    }

    @Override
    public void reset() {
        if (primaryManipulator != null) {
            primaryManipulator.reset();
        }
        if (secondaryManipulator != null) {
            secondaryManipulator.reset();
        }
        if (panelManipulator != null) {
            panelManipulator.reset();
        }
        if (eventManipulator != null) {
            eventManipulator.reset();
        }
        if (gestureManipulator != null) {
            gestureManipulator.reset();
        }
        if (playManipulator != null) {
            playManipulator.reset();
        }
        // 刷新字幕大小
        if (subtitleContainer != null) {
            subtitleContainer.refreshTextSize();
        }
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public boolean onInterceptMessage(int eventCode, MessageBundle data, MessageBundle result) {
        switch (eventCode) {
            // Code 12 reaches only the toolbar presenter, and its answer is ignored.
            case 12:
                if (secondaryManipulator != null) {
                    secondaryManipulator.onInterceptMessage(eventCode, data, result);
                }
                break;
            case 17:
            case 18:
            case 22:
            case 24:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 83:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 92:
            case 93:
            case 95:
            case 96:
            case 97:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 115:
            case 116:
            case 117:
            case 120:
            case 121:
            case 122:
            case 124:
            case 125:
            case 126:
            case 130:
            case 131:
            case 132:
            case 151:
            case 152: {
                // 结果取最后一个存在的子节点的返回值，均不存在时为true
                boolean handled = true;
                // Every child present sees the message in this order and may write into result;
                // for example, if only primary and root exist and answer true then false, handled
                // ends false.
                if (primaryManipulator != null) {
                    handled = primaryManipulator.onInterceptMessage(eventCode, data, result);
                }
                if (secondaryManipulator != null) {
                    handled = secondaryManipulator.onInterceptMessage(eventCode, data, result);
                }
                if (eventManipulator != null) {
                    handled = eventManipulator.onInterceptMessage(eventCode, data, result);
                }

                if (playManipulator != null) {
                    handled = playManipulator.onInterceptMessage(eventCode, data, result);
                }
                if (rootManipulator != null) {
                    handled = rootManipulator.onInterceptMessage(eventCode, data, result);
                }

                if (leftOverlayManipulator != null) {
                    handled = leftOverlayManipulator.onInterceptMessage(eventCode, data, result);
                }
                if (rightOverlayManipulator != null) {
                    handled = rightOverlayManipulator.onInterceptMessage(eventCode, data, result);
                }
                if (messageManipulator != null) {
                    handled = messageManipulator.onInterceptMessage(eventCode, data, result);
                }
                if (bottomManipulator != null) {
                    handled = bottomManipulator.onInterceptMessage(eventCode, data, result);
                }
                // preMini and preview receive the message but their answers do not change handled.
                if (preMiniManipulator != null) {
                    preMiniManipulator.onInterceptMessage(eventCode, data, result);
                }
                if (previewManipulator != null) {
                    previewManipulator.onInterceptMessage(eventCode, data, result);
                }
                // Only for code 22, after the children ran, the subtitles are fitted to the
                // current video width and height.
                if (eventCode == 22 && subtitleContainer != null) {
                    subtitleContainer.updateNarrowView(
                            controller.getVideoData().getVideoWidth(),
                            controller.getVideoData().getVideoHeight());
                }

                return handled;
            }
            case 20:
                if (tipView != null) {
                    if (tipView.getVisibility() != View.VISIBLE) {
                        tipView.setVisibility(View.VISIBLE);
                    }
                    // data must be non-null and hold a CharSequence at key 0 for this cast.
                    tipView.setText((CharSequence) data.get(0));
                }
                break;
            // No break here: after primary handles one of these codes, execution falls into the
            // 145 and 146 branch, so preview then handles it and primary receives it a second
            // time.
            case 23:
            case 134:
            case 142:
            case 153:
            case 154:
            case 155:
            case 156:
            case 157:
                if (primaryManipulator != null) {
                    primaryManipulator.onInterceptMessage(eventCode, data, result);
                }
                // 继续交给预览view和主控制界面处理
            case 145:
            case 146:
                if (previewManipulator != null) {
                    previewManipulator.onInterceptMessage(eventCode, data, result);
                }
                if (primaryManipulator != null) {
                    primaryManipulator.onInterceptMessage(eventCode, data, result);
                }
                break;
            case 31:
                if (maskView != null && data != null) {
                    // The Boolean at key 26 sets the mask, and the toolbar is told the opposite
                    // visibility, so showing the mask hides the toolbar.
                    boolean visible = (Boolean) data.get(26);
                    maskView.setMaskVisible(visible);
                    secondaryManipulator.onVisibilityChanged(!visible);
                }
                break;
            // These codes start the lazy build; once built, further ones change nothing.
            case 32:
            case 33:
            case 34:
                buildChildren();
                break;
            // These codes reach only the primary presenter.
            case 77:
            case 78:
            case 81:
            case 82:
            case 84:
            case 141:
            case 148:
            case 149: {
                if (primaryManipulator != null) {
                    primaryManipulator.onInterceptMessage(eventCode, data, result);
                }
                break;
            }
            // preMini exists only after createViewForType was called with type 1, so these codes
            // are dropped before that.
            case 80:
            case 91: {
                if (preMiniManipulator != null) {
                    preMiniManipulator.onInterceptMessage(eventCode, data, result);
                }
                break;
            }
            // The play presenter decides the answer when present; without it the method still
            // returns true.
            case 101:
            case 133:
            case 143: {
                if (playManipulator != null) {
                    return playManipulator.onInterceptMessage(eventCode, data, result);
                }
                break;
            }
            // 释放所有字幕相关View
            case 111:
                if (subtitleContainer != null) {
                    subtitleContainer.release();
                }
                break;
            // 更新显示文本
            case 112:
                // The text is read from key 92 and the Boolean flag from key 26.
                if (subtitleContainer != null) {
                    subtitleContainer.setSubtitleText(
                            (String) data.get(92),
                            (Boolean) data.get(26));
                }
                break;
            // 控制显示和隐藏
            case 113:
                if (subtitleContainer != null) {
                    subtitleContainer.setVisible((Boolean) data.get(26));
                }
                break;
            case 114:
                if (subtitleContainer != null) {
                    // The size comes from the Integer at key 93.
                    subtitleContainer.setTextSize((Integer) data.get(93));
                }
                break;

            // 字幕编辑面板变化，底边距、透明度
            case 135:
                if (subtitleContainer != null) {
                    // The padding comes from the Float at key 109.
                    subtitleContainer.setBottomPadding((Float) data.get(109));
                }
                break;
            case 136:
                if (subtitleContainer != null) {
                    // The alpha comes from the Float at key 110.
                    subtitleContainer.setTextAlpha((Float) data.get(110));
                }
                break;
            case 138:
                if (subtitleContainer != null) {
                    subtitleContainer.setSampleStyle((Boolean) data.get(26));
                }
                break;
            case 139: {
                if (subtitleContainer != null) {
                    // Falls back to Boolean.FALSE through getOrDefault instead of casting key 26
                    // directly as the other subtitle codes do.
                    boolean notifyColorChanged = MessageBundle.getOrDefault(data, 26, Boolean.class, Boolean.FALSE);
                    subtitleContainer.showSampleSubtitle(notifyColorChanged);
                }
                break;
            }
            case 140:
                if (subtitleContainer != null) {
                    subtitleContainer.hideSampleSubtitle();
                }
                break;
            // These codes reach only the seek preview presenter.
            case 144:
            case 147: {
                if (previewManipulator != null) {
                    previewManipulator.onInterceptMessage(eventCode, data, result);
                }
                break;
            }
            case 158: {
                if (subtitleContainer != null) {
                    subtitleContainer.refreshTextSize();
                }
                break;
            }
            case 159: {
                if (subtitleContainer != null) {
                    // The color comes from the Integer at key 132.
                    subtitleContainer.setTextColor((Integer) data.get(132));
                }
                break;
            }
            case 160: {
                if (subtitleContainer != null) {
                    subtitleContainer.refreshStyle();
                }
                break;
            }
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean handleMessage(int eventCode, MessageBundle data, MessageBundle result) {
        // messageManipulator优先拦截消息
        if (messageManipulator != null) {
            boolean interceptByBottom = messageManipulator.handleMessage(eventCode, data, result);
            if (interceptByBottom) {
                return true;
            }
        }
        return messenger.handleMessage(eventCode, data, result);
    }

    @Override
    public void onThemeChanged() {
        if (primaryManipulator != null) {
            primaryManipulator.onThemeChanged();
        }
        if (secondaryManipulator != null) {
            secondaryManipulator.onThemeChanged();
        }
        if (gestureManipulator != null) {
            gestureManipulator.onThemeChanged();
        }

        if (maskView != null) {
            maskView.onThemeChanged();
        }
        if (leftOverlayManipulator != null) {
            leftOverlayManipulator.onThemeChanged();
        }
        if (rightOverlayManipulator != null) {
            rightOverlayManipulator.onThemeChanged();
        }
        if (messageManipulator != null) {
            messageManipulator.onThemeChanged();
        }
    }

    @Override
    protected void registerStates(List<Class<?>> list) {
        list.add(MediaPlayerStateData.DisplayStatus.class);
    }

    /**
     * visible picks VISIBLE or GONE for a view; displayStatus is only read for the center
     * container and is null for every other target.
     */
    static class VisibilityState {
        public boolean visible;
        public DisplayStatus displayStatus;

        VisibilityState(boolean visible) {
            this.visible = visible;
            this.displayStatus = null;
        }

        VisibilityState(boolean visible, DisplayStatus displayStatus) {
            this.visible = visible;
            this.displayStatus = displayStatus;
        }
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<VisibilityState> stateData) {
        stateData.addTarget(ViewId.FULL_MANIPULATOR.getId());
        stateData.addCondition(new int[]{DisplayStatus.FullScreen.value()});
        stateData.addValue(new VisibilityState(true));
        stateData.addCondition(new int[]{~DisplayStatus.FullScreen.value()});
        stateData.addValue(new VisibilityState(false));
        stateData.addTarget(ViewId.MINI_MANIPULATOR.getId());
        stateData.addCondition(new int[]{DisplayStatus.MiniScreen.value()});
        stateData.addValue(new VisibilityState(true));
        stateData.addCondition(new int[]{~DisplayStatus.MiniScreen.value()});
        stateData.addValue(new VisibilityState(false));
        stateData.addTarget(ViewId.FLOATING_MINI_MANIPULATOR.getId());
        stateData.addCondition(new int[]{DisplayStatus.FloatingMini.value()});
        stateData.addValue(new VisibilityState(true));
        stateData.addCondition(new int[]{~DisplayStatus.FloatingMini.value()});
        stateData.addValue(new VisibilityState(false));
        stateData.addTarget(ViewId.FLOATING_LITTLE_MANIPULATOR.getId());
        stateData.addCondition(new int[]{DisplayStatus.FloatingLittle.value()});
        stateData.addValue(new VisibilityState(true));
        stateData.addCondition(new int[]{~DisplayStatus.FloatingLittle.value()});
        stateData.addValue(new VisibilityState(false));
        stateData.addTarget(ViewId.FLOATING_AUDIO_MANIPULATOR.getId());
        stateData.addCondition(new int[]{DisplayStatus.FloatingAudio.value()});
        stateData.addValue(new VisibilityState(true));
        stateData.addCondition(new int[]{~DisplayStatus.FloatingAudio.value()});
        stateData.addValue(new VisibilityState(false));
        stateData.addTarget(ViewId.SIMPLE_PLAY_MANIPULATOR.getId());
        stateData.addCondition(new int[]{DisplayStatus.SimplePlay.value()});
        stateData.addValue(new VisibilityState(true));
        stateData.addCondition(new int[]{~DisplayStatus.SimplePlay.value()});
        stateData.addValue(new VisibilityState(false));
        stateData.addTarget(ViewId.CENTER_CONTAINER.getId());
        stateData.addCondition(new int[]{DisplayStatus.MiniScreen.value()});
        stateData.addValue(new VisibilityState(true, DisplayStatus.MiniScreen));
        stateData.addCondition(new int[]{DisplayStatus.FullScreen.value()});
        stateData.addValue(new VisibilityState(true, DisplayStatus.FullScreen));
        stateData.addCondition(DisplayStatus.FloatingMini.value());
        stateData.addValue(new VisibilityState(true, DisplayStatus.FloatingMini));
        stateData.addCondition(DisplayStatus.FloatingLittle.value());
        stateData.addValue(new VisibilityState(true, DisplayStatus.FloatingLittle));
        stateData.addCondition(DisplayStatus.FloatingAudio.value());
        stateData.addValue(new VisibilityState(false, DisplayStatus.FloatingAudio));
        stateData.addCondition(DisplayStatus.SimplePlay.value());
        stateData.addValue(new VisibilityState(false, DisplayStatus.SimplePlay));

        // Views not found in container, such as before buildChildren, are skipped; for the center
        // container the carried status is also passed to the play presenter.
        stateData.setStateChangeListener(new StateMachine.StateChangeListener() {
            @Override
            public void onStateChanged(int viewId, Object obj) {
                VisibilityState state = (VisibilityState) obj;
                View view = container.findViewById(viewId);
                if (null == view || null == state) return;
                view.setVisibility(state.visible ? View.VISIBLE : View.GONE);
                if (view.getId() == ViewId.CENTER_CONTAINER.getId() && playManipulator != null) {
                    playManipulator.onDisplayStatusChanged(state.displayStatus);
                }
            }
        });
    }

    private class ManipulatorContainer extends FrameLayout {

        public ManipulatorContainer(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();

        }
    }

    /**
     * Searches the toolbar view first and then the primary view, so the list holds zero, one or
     * two matches in that order; no other child is searched.
     */
    public List<View> findViewById(int viewId) {
        List<View> viewList = new ArrayList<>();
        View view = null;
        if (secondaryManipulator != null && secondaryManipulator.getView() != null) {
            view = secondaryManipulator.getView().findViewById(viewId);
        }
        if (view != null) {
            viewList.add(view);
        }

        view = null;
        if (primaryManipulator != null && primaryManipulator.getView() != null) {
            view = primaryManipulator.getView().findViewById(viewId);
        }
        if (view != null) {
            viewList.add(view);
        }

        return viewList;
    }

    @Override
    public void onStateChanged(Class<?> key, PlayerState state, PlayerState newState) {
        super.onStateChanged(key, state, newState);
        if (key == MediaPlayerStateData.DisplayStatus.class) {
            if (subtitleContainer != null) {
                subtitleContainer.setDisplayStatus((DisplayStatus) newState);
            }
        }
    }
}
