/*
 * Turns group chat message models into one-line display text and resolves file category labels.
 * buildMessageText switches on the message type to build the text. It uses getUserDisplayName for
 * names and getFileDescription for file entries, then adds a role prefix to other people's
 * messages. getFileDescription picks a category code from the message's own code, from the file
 * name via contentTypeCodes, or from a protocol code via toContentTypeCode, and getContentTypeName
 * turns that code into a Chinese label. The current uid from AccountServiceImpl drives both the
 * self check and the 您 substitution.
 */
package app.clouddrive.chatmsg

import app.account2.AccountServiceImpl
import app.serialization.schema.ChatMessage2
import app.serialization.schema.ChatUser
import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType
import com.bririlin.kmp.kmp_clouddrive.base.model.fileGetFileType

// 群聊消息格式化函数集合

private val contentTypeCodes: Map<ContentType, Int> = mapOf(
    ContentType.VIDEO to 1,
    ContentType.AUDIO to 2,
    ContentType.IMAGE to 3,
    ContentType.DOC to 4,
    ContentType.MAGNET to 5,
    ContentType.ARCHIVE to 7,
    ContentType.OTHERS to 6,
    ContentType.AI_COURSE to 9,
    ContentType.AI_NOTE to 10,
)

/**
 * 根据内容分类码获取中文名称
 */
internal fun getContentTypeName(type: Int): String {
    // Codes 6, 7, 9 and 10 fall to the generic label, so an ARCHIVE file (code 7 in
    // contentTypeCodes) shows as 文件. Code 8 has a label, but no ContentType maps to it.
    return when (type) {
        0 -> "文件夹"
        1 -> "视频"
        2 -> "音频"
        3 -> "图片"
        4 -> "文档"
        5 -> "种子"
        8 -> "安装包"
        else -> "文件"
    }
}

/**
 * 将文件类型码转换为内容分类码
 */
internal fun toContentTypeCode(feedContentType: Int): Int {
    // Example: protocol type 2 maps to code 3, which getContentTypeName shows as 图片. Unlisted
    // values such as 1 or 8 become 6, the generic file code.
    return when (feedContentType) {
        0 -> 0
        2 -> 3
        3 -> 1
        4 -> 2
        5 -> 4
        6 -> 7
        7 -> 5
        else -> 6
    }
}

/** 从消息模型提取显示文本，非本人发送时按角色加前缀 */
internal fun buildMessageText(
    message: ChatMessage2,
    currentRole: Int,
): String {
    val text: String = when (message.messageType) {
        -1 -> message.content.replace("\\n", "\n")
        0 -> message.content.trimStart()
        10002 -> {
            val user = message.relatedUser
            if (user != null) {
                // quitType 0 produces the left-the-group wording; any other value produces the
                // removed wording.
                getUserDisplayName(user) + "已" + (if (message.quitType == 0) "退出" else "被移出") + "群聊"
            } else {
                ""
            }
        }
        10003 -> {
            val user = message.joinedUser
            val inviter = message.relatedUser?.let { getUserDisplayName(it) } ?: ""
            if (user != null) {
                // Join types 0 to 2 name the inviter, which is empty when relatedUser is null. Any
                // other type uses the raw nickname, so the current user is not shown as 您 there.
                when (message.joinType) {
                    0 -> getUserDisplayName(user) + "通过扫描" + inviter + "的二维码加入群聊"
                    1 -> getUserDisplayName(user) + "通过" + inviter + "分享的群链接加入群聊"
                    2 -> getUserDisplayName(user) + "通过" + inviter + "分享的口令加入群聊"
                    else -> user.nickname + "通过搜索加入群聊"
                }
            } else {
                ""
            }
        }
        30000 -> {
            if (message.fileList.isNotEmpty()) {
                // A single file shows as "[category] name". Several files show only the first file
                // name plus a suffix, and an empty list falls back to the raw content.
                if (message.fileList.size == 1) {
                    val model = message.fileList.first()
                    "[" + getFileDescription(model.category, model.fileType, model.fileName) + "] " + model.fileName
                } else {
                    message.fileList.first().fileName + "等多个文件"
                }
            } else {
                message.content
            }
        }
        30001 -> {
            // Only auditStatus 0 shows the new group name; any other value shows the rejection
            // text.
            if (message.auditStatus == 0) {
                message.relatedUser?.nickname + "已修改群名称为\"" + message.groupName + "\""
            } else {
                "群昵称审核不通过"
            }
        }
        30002 -> {
            val user = message.relatedUser
            // A missing related user gives empty text, which later turns into the placeholder.
            if (user == null) {
                ""
            } else if (message.adminChangeType == 0) {
                "群主将" + getUserDisplayName(user) + "设置为群管理员"
            } else {
                "群主已移除" + getUserDisplayName(user) + "管理员身份"
            }
        }
        30003 -> {
            val model = message.fileModel
            if (model != null) {
                "[" + getFileDescription(model.category, model.fileType, model.fileName) + "] " + model.fileName
            } else {
                message.content
            }
        }
        30004 -> {
            if (message.auditStatus == 0) {
                message.relatedUser?.nickname + "已修改群头像"
            } else {
                "群头像审核不通过"
            }
        }
        30005 -> {
            // Only the first file is described, however many the list holds.
            if (message.fileList.isNotEmpty()) {
                val model = message.fileList.first()
                "[" + getFileDescription(model.category, model.fileType, model.fileName) + "] " + model.fileName
            } else {
                message.content
            }
        }
        else -> "暂不支持该消息类型展示，请升级到最新版本"
    }
    // Any type that produced empty text, such as a 10002 message without a related user, ends up
    // as this placeholder and gets no prefix.
    if (text.length == 0) {
        return "快开始分享文件吧"
    }

    // 判断是否为当前用户自己发送的消息
    val uid = AccountServiceImpl.instance.uid ?: ""
    var isSelf = false
    // With no current uid the message is never treated as self, so eligible types still get a role
    // prefix.
    if (uid.length != 0) {
        isSelf = when (message.messageType) {
            0, 30000, 30005 -> uid == message.sender?.uid
            // For type 30003, a sender with an empty uid also counts as self.
            30003 -> uid == message.sender?.uid || message.sender?.uid?.isEmpty() == true
            else -> uid == message.senderUid
        }
    }

    var prefix = ""
    if (!isSelf) {
        val type = message.messageType
        // Only types 0 and 30000 can carry a prefix, and only when currentRole is one of the two
        // values below. Example: a type-0 message from someone else with currentRole 9999999
        // becomes 群主： followed by the text.
        if (type == 0 || type == 30000) {
            when (currentRole) {
                9999998 -> prefix = "管理员："
                9999999 -> prefix = "群主："
            }
        }
    }
    return prefix + text
}

/** 获取文件的分类描述 */
internal fun getFileDescription(
    contentType: Int?,
    protoContentType: Int?,
    fileName: String?,
): String {
    var result = "文件"
    // Any null argument or an empty file name leaves the generic 文件 label.
    if (contentType != null && protoContentType != null && fileName != null && fileName.length != 0) {
        // A nonzero contentType is used directly, and the file name is not inspected.
        if (contentType != 0) {
            result = getContentTypeName(contentType)
        } else if (fileName.length > 0) {
            // A file type missing from contentTypeCodes becomes 0, which getContentTypeName labels
            // as 文件夹.
            val code = contentTypeCodes[fileGetFileType(fileName)] ?: 0
            // Example: a name classified as OTHERS gives 6. With protoContentType 2 the label then
            // comes from code 3, 图片, instead of the generic one.
            result = if (code == 6 && protoContentType != 0) {
                getContentTypeName(toContentTypeCode(protoContentType))
            } else {
                getContentTypeName(code)
            }
        } else if (protoContentType != 0) {
            result = getContentTypeName(toContentTypeCode(protoContentType))
        }
    }
    return result
}

/** 获取用户显示名称（自己显示"您"） */
internal fun getUserDisplayName(user: ChatUser): String {
    val uid = AccountServiceImpl.instance.uid
    // A null current uid is compared as an empty string.
    if ((uid ?: "") == user.uid) return "您"
    return user.nickname
}

/** 获取消息关联的用户 */
internal fun getMessageSender(message: ChatMessage2): ChatUser? {
    // Types 24, 30001, 30002 and 30004 return the related user. Any type not listed, including
    // 10002 and 10003, yields null.
    return when (message.messageType) {
        -1, 0, 30000, 30005 -> message.sender
        24, 30001, 30002, 30004 -> message.relatedUser
        else -> null
    }
}
