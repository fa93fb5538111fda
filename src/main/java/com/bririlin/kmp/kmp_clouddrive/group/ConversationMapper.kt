/*
 * Turns ChatMessage conversation models into ConversationData rows for a list, and picks one
 * recent conversation from a list. toConversationData builds the title, a preview or fallback
 * subtitle, and a display time from the last message's millisecond timestamp, formatting through
 * one lazily created DateFormatter. findLatestConversation sorts by sortTime with the private
 * comparator, then scans forward inside a maxDays window. Both read the current time from Clock2.
 */
package com.bririlin.kmp.kmp_clouddrive.group

import app.serialization.schema.ChatMessage
import com.bririlin.kmp.base.utils.Clock2
import app.bridge4.DateFormatter
import app.clouddrive.chatmsg.buildMessageText
import app.clouddrive.chatmsg.getMessageSender

object ConversationMapper {

    /**
     * 将会话模型 ChatMessage 转换为渲染模型 ConversationData
     */
    fun toConversationData(conversationModel: ChatMessage): ConversationData {
        // 1. 基础身份信息
        val id = conversationModel.conversationId ?: ""
        val type = conversationModel.conversationType

        // 2. 标题
        val title = if (type == 3) "快传 · 发给自己" else "快传 · ${conversationModel.name}"
        // 提取消息预览内容
        val sender = conversationModel.resolveSender(conversationModel.lastMessage?.let { getMessageSender(it) })
        // The preview is built only when a last message exists; otherwise it stays empty, which
        // selects the fallback subtitle below.
        val previewMessage = conversationModel.lastMessage?.let {
            buildMessageText(it, sender)
        } ?: ""
        // 无预览内容时按会话类型显示默认文案
        val messageText = if (previewMessage.isEmpty()) {
            // Fallback subtitles depend on type: 3 and 999 have their own texts, and every other
            // type shares one.
            if (conversationModel.conversationType == 3) {
                "多端互传"
            } else if (conversationModel.conversationType == 999) {
                "建群拉好友，100GB大文件直接发"
            } else {
                "快开始分享文件吧"
            }
        } else {
            previewMessage
        }
        // 3. 根据最后一条消息的毫秒时间戳生成显示时间
        val lastTime = conversationModel.lastMessage?.timestamp?.let { msgTimeLong ->
            val nowTime = Clock2.instance().currentTimeMillis()
            // Positive when the message is older than now; both differences below truncate toward
            // zero.
            val timeInterval = (nowTime - msgTimeLong) // 毫秒差
            val sb = StringBuilder()

            // 转换相对时间间隔
            val hoursDiff = (timeInterval / (1000 * 60 * 60)).toInt() // 小时差
            // Integer division truncates, so 30 hours elapsed gives hoursDiff 30 and daysDiff 1.
            val daysDiff = (timeInterval / (1000 * 60 * 60 * 24)).toInt() // 天数差

            // 格式化日期 (用于判断是否跨天)
            val currentDateStr = getHelper().format("yyyyMMdd", nowTime)
            val messageDateStr = getHelper().format("yyyyMMdd", msgTimeLong)
            val messageTimeStr = getHelper().format("HH:mm", msgTimeLong)

            // Under 24 hours elapsed: the same calendar date shows HH:mm. A message at 23:00 seen
            // at 08:00 the next day is 9 hours old but on a different date, so it shows "昨天
            // 23:00".
            if (daysDiff == 0) {
                if (currentDateStr == messageDateStr) {
                    // 今天
                    sb.append(messageTimeStr)
                } else {
                    // 昨天
                    sb.append("昨天 $messageTimeStr")
                }
            } else if (daysDiff == 1) {

                // 24 to 47 hours elapsed shows month/day only.
                sb.append(getHelper().format("MM/dd", msgTimeLong))
            } else if (hoursDiff < 48) {

                sb.append(getHelper().format("MM/dd", msgTimeLong))
            } else {
                // 年份相同：显示月/日
                if (currentDateStr.substring(0, 4) == messageDateStr.substring(0, 4) && hoursDiff >= 48) {
                    sb.append(getHelper().format("MM/dd", msgTimeLong))
                    // 年份不同：显示年/月/日
                } else if (currentDateStr.substring(0, 4) != messageDateStr.substring(0, 4)) {
                    sb.append(getHelper().format("yyyy/MM/dd", msgTimeLong))
                } else {
                    sb.append(getHelper().format("MM/dd", msgTimeLong))
                }
            }

            sb.toString()
        }
        val timestamp = lastTime ?: ""
        // -999 matches the ConversationData default when there is no last message or status.
        val messageStatus = conversationModel.lastMessage?.status ?: -999
        // 构建 ConversationData 实例
        return ConversationData(
            conversationId = id,
            conversationType = type,
            displayTile = title,
            displaySubTitle = messageText,
            displayTime = timestamp,
            messageStatus = messageStatus
        )
    }

    /**
     * 从会话列表中筛选出最近的会话。
     *
     * - 按时间降序排列后遍历，超出 maxDays 天范围即停止
     * - 类型 3 的会话若标记为 "1"，直接返回 null
     * - 跳过类型 999 的会话
     * - 优先返回 unreadCount 大于 0 的会话，否则返回第一条符合条件的会话
     */
    fun findLatestConversation(list: List<ChatMessage>?, maxDays: Int): ChatMessage? {
        // A null list becomes empty, so the result is null.
        val safeList = list?.toList() ?: emptyList()
        val sortedDescending = safeList.sortedWith(ConversationTimeComparator())
        val now = Clock2.instance().currentTimeMillis() // 毫秒单位
        // Window length in milliseconds; maxDays 3 gives 259,200,000. The 1000L literal keeps the
        // product in Long.
        val oneDayMilliseconds = 60 * 60 * 24 * 1000L * maxDays // maxDays 天的毫秒数

        var firstMessage: ChatMessage? = null
        for (msg in sortedDescending) {

            val lastMessage = msg.lastMessage?.let {
                it.timestamp} ?: 0L

            // A missing timestamp becomes 0, which lands here once the current time is past the
            // window.
            if (now - lastMessage >= oneDayMilliseconds) {

                if (lastMessage == 0L){
                    // 没有时间戳的会话跳过
                    continue
                }else{
                    // Ends the scan, so conversations after this one in sortTime order are never
                    // examined.
                    break // 超出时间范围，后续会话更早，停止查找
                }
            } else {
                // Returns null for the whole list, even if an earlier candidate was already kept.
                if (msg.conversationType == 3 &&
                    msg.lastMessage?.flag == "1"
                ) {
                    return null
                }

                if(msg.conversationType == 999){
                    continue
                }else{
                    // Keeps the first in-window conversation not of type 999 as the fallback
                    // result.
                    if (firstMessage == null) {
                        firstMessage =msg
                    }
                }
                // The first in-window conversation with unread messages replaces the fallback and
                // ends the scan.
                val displayBar = msg.unreadCount
                if (displayBar > 0L){
                    firstMessage = msg
                    break
                }
            }
        }
        return firstMessage

    }

    /**
     * Created on the first getHelper call and reused by every later format call.
     */
    private val lazyHelper = lazy { DateFormatter() }

    // 创建新的 DateFormatter 实例
    @JvmStatic
    fun createHelper(): DateFormatter = DateFormatter()

    private fun getHelper(): DateFormatter = lazyHelper.value

    // 按 sortTime 降序排列
    private class ConversationTimeComparator : Comparator<ChatMessage> {
        override fun compare(left: ChatMessage, right: ChatMessage): Int {
            val leftTime = left.sortTime
            val rightTime = right.sortTime
            // Arguments are swapped to sort descending: sortTime 200 comes before 100.
            return compareValues(rightTime, leftTime)
        }
    }
}
