package com.alrivik.feature.study.chat;

/**
 * The controller that hands an edit page's exported pages to the chat that opened the page
 * (ChatCyleRioExportHandler, the JumpChat way). {@link ChatControllerImpl} is the one there is.
 */
public interface ChatController2 {
}
