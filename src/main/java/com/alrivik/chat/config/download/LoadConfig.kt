package com.alrivik.chat.config.download

/** How a chat image is loaded: backupOnly takes only the copy kept on the device, never the network. */
data class LoadConfig(val isBackupOnly: Boolean = false)
