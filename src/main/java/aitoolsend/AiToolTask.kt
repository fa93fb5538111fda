package aitoolsend

/** An AI tool task run on the device is one send of a chat request. */
typealias AiToolTask = app.chat.send.SendTask
