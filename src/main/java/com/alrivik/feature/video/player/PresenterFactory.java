/*
 * Builds the presenter node for a player area. The centre and full-screen methods ignore the
 * container code, while createPresenter chooses a class from it.
 */
package com.alrivik.feature.video.player;

import android.content.Context;

import message.MessageDispatcher;
import control.PlayerController;
import com.alrivik.feature.video.player.manipulator.centermanipulator.PlayerCenterViewPresenter;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.FullScreenManipulatorPrestener;
import legacy.LegacyCenterPresenter;
import mode.ModePresenter;

public class PresenterFactory {
    /*
     * 创建中心节点node
     */
    public BasePlayerUINode createCenterPresenter(int container, Context context, MessageDispatcher dispatcher, PlayerController controller) {
        // The container argument is not passed on.
        return new PlayerCenterViewPresenter(context, dispatcher, controller);
    }

    /*
     * 创建全屏节点node
     */
    public BasePlayerUINode createFullScreenPresenter(int container, Context context, MessageDispatcher dispatcher, PlayerController controller) {
        return new FullScreenManipulatorPrestener(context, dispatcher, controller);
    }

    /*
     * 容器为 1、2、3 时创建带类型的节点node，其余创建普通节点node
     */
    public BasePlayerUINode createPresenter(int container, Context context, MessageDispatcher dispatcher, PlayerController controller, int type) {
        // Any other value, including 0 or negatives, gets the legacy centre presenter, and type is
        // dropped.
        if (container == 1 ||
                container == 2 ||
                container == 3) {
            // Only this path receives both container and type.
            return new ModePresenter(context, dispatcher, controller, container, type);
        }
        return new LegacyCenterPresenter(context, dispatcher, controller);
    }
}
