package com.alrivik.chat

import app.callback8.ResultListener

/**
 * The chat's result listener, registered under [ResultListener] when the AI studio starts. No
 * code asks it for anything yet, so it adds nothing to the interface.
 */
class ChatResultListenerImpl : ResultListener
