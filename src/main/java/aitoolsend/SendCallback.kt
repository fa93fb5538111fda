package aitoolsend

/** Takes the answers of an AI tool task: the local agent answer callback. */
typealias SendCallback = sender.SendCallback
