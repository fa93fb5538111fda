package sender

/** A local agent task is one send of a chat request: the chat's [app.chat.send.SendTask]. */
typealias SendTask = app.chat.send.SendTask
