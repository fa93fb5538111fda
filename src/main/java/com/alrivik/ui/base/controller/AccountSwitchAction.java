package com.alrivik.ui.base.controller;

/**
 * Binds message ids and notification ids to the controller class that handles them. A null array
 * stands for a kind of id the controller does not take.
 */
public interface AccountSwitchAction {

    void register(int[] messageIds, int[] notificationIds, Class<?> controllerClass);

    default void registerController(int[] messageIds, int[] notificationIds,
                                    Class<?> controllerClass) {
        register(messageIds, notificationIds, controllerClass);
    }
}
