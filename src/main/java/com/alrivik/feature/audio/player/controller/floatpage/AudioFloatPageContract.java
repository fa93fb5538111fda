/*
 * Groups the interfaces of the float page. IPresenter receives user actions from the view, and
 * show, hide, update and close requests from its owner. IView is driven by the presenter with
 * duration, position, play, pause, loading and track changes. IFloatPageListener reports
 * destruction and the request to open the player.
 */
package com.alrivik.feature.audio.player.controller.floatpage;

import android.view.View;

import mvp.BasePresenter;
import mvp.BaseShareListener;
import app.preempt.PreemptState;

public class AudioFloatPageContract {

    public interface IPresenter extends BasePresenter {

        public void showFloatPage(double normalRate, boolean isLeftScreen);

        public void hideFloatPage();

        public void updateFloatPage();

        public void closeFloatPage();

        // 去到播放器
        public void showMediaPlayer();

        /**
         * 点击了小浮层的播放暂停按钮
         */
        void onClickPlayStateView();

        /**
         * float page 被展开
         */
        void onFloatPageExpanded();

        /**
         * float page 被收起
         */
        void onFloatPageCollapsed();
    }

    public interface IView extends BaseShareListener {
        public void setDuration(int duration);

        public void setCurPos(int cur);

        public void onPlay();

        public void onPause();

        public void onThemeChanged();

        /**
         * 当前浮层的的播放 ui 状态变化了
         *
         * @param isInForeground 当前播放 ui是否在前台显示
         */
        void onForegroundChanged(boolean isInForeground);
        /**
         * 开始加载
         */
        void onLoading();
        /**
         * 开始播放新的歌曲
         */
        void onTrackChanged();

        /**
         * The boolean forms take an animate flag and are separate from the no-argument forms
         * below; in AudioFloatPageView only the no-argument ones change visibility, while the
         * boolean ones do nothing by default.
         */
        void show(boolean animate);

        void hide(boolean animate);
        /**
         * 显示前应用停靠快照
         */
        void applyAnchor(PreemptState anchor);

        void hide();

        void show();
        /**
         * 获取 View 形态
         */
        View asView();

        /**
         * AudioFloatPageView casts the argument to IPresenter, so any presenter passed here must
         * implement it.
         */
        @Override
        void setPresenter(BasePresenter presenter);
    }

    public interface IFloatPageListener {
        /**
         * 当小浮层被销毁
         */
        void onFloatPageDestroy();

        /**
         * 点击到了 ui 区域 ，去到播放器
         */
        public void onShowMediaPlayer();
    }

}
