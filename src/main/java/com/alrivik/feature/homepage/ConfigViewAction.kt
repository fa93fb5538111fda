/*
 * Relays scene transition callbacks to one handler chosen per scene, and sends messages that show
 * or hide the current web window. onSceneEnter clears the listener list, resets the shown flag and
 * picks SearchBarScene or KeyboardScene by scene name. For any matched scene except
 * "home_no_keyboard_back" it sends the show message at once; that scene sends it from
 * onSceneProgress at half progress instead. onSceneExit notifies the handler before removing it,
 * and hides the window after search bar or voice scenes.
 */
package com.alrivik.feature.homepage

import com.ucweb.common.util.msg.MessageDef
import transition.PageTransition
import message.MessageBus

class ConfigViewAction(private val homePage: HomePage) : PageTransition {

    private val listeners = ArrayList<PageTransition>()

    private var activeScene: PageTransition? = null

    private var webWindowShown = false

    override fun onSceneProgress(scene: String, progress: Float) {
        // The flag is reset only in onSceneEnter, so progress 0.3, then 0.6, then 0.9 sends one
        // show message, at 0.6.
        if (!webWindowShown && scene == "home_no_keyboard_back" && progress >= 0.5f) {
            // 当动画显示50%之后，再显示webWindow
            webWindowShown = true
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_CURRENT_WEBWINDOW)
        }
        listeners.forEach { it.onSceneProgress(scene, progress) }
    }

    override fun onSceneExit(scene: String) {
        listeners.forEach { it.onSceneExit(scene) }
        activeScene?.let {
            listeners.remove(it)
        }
        // 搜索栏和语音场景退出时隐藏当前WebWindow
        if (scene == "home_searchbar"
            || scene == "home_voice"
        ) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_HIDE_CURRENT_WEBWINDOW)
        }
    }

    override fun onSceneResume(scene: String) {
        listeners.forEach { it.onSceneResume(scene) }
    }

    override fun onScenePause(scene: String) {
        listeners.forEach { it.onScenePause(scene) }
    }

    override fun onSceneEnter(scene: String) {
        listeners.clear()
        webWindowShown = false
        val sceneAction = when (scene) {
            "home_searchbar_back",
            "home_searchbar" -> SearchBarScene(homePage)
            "home_no_keyboard_back",
            "home_voice" -> KeyboardScene(homePage)
            else -> null
        }

        activeScene = sceneAction

        sceneAction ?: return
        if (scene != "home_no_keyboard_back") {
            webWindowShown = true
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_CURRENT_WEBWINDOW)
        }


        activeScene?.let {
            listeners.add(it)
        }
        listeners.forEach { it.onSceneEnter(scene) }
    }
}
