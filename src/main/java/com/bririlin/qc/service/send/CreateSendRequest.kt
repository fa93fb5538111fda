/*
 * Builds the network ChatRequest for one outgoing chat message. The message's contents are
 * converted to RequestContent items, each with its metadata string parsed as JSON. The device
 * location is serialized and encoded. These are merged with the task's requestContext, qcContext
 * configuration, toolbar debug values, locale and the current time. Every lookup happens at call
 * time, so two calls for the same message can yield different requests.
 */
package com.bririlin.qc.service.send

import app.chat.ChatMessage
import hg.JsonProvider
import logging.LogHub
import app.platform.LocaleProvider
import app.platform.StringCodec
import app.qa.BizKey
import app.qa.ServiceHolder
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.api.QcQuestionScene
import com.bririlin.qc.api.QcQuestionSubScene
import com.bririlin.qc.api.QcRequestAgentType
import com.bririlin.qc.net.ChatRequest
import com.bririlin.qc.net.RequestContent
import com.bririlin.qc.service.QcServiceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs on Dispatchers.Default, so the JSON work below is kept off the caller's dispatcher. The
 * caller suspends until the finished request is returned.
 */
internal suspend fun QcQASendTask.createSendRequest(
    bean: ChatMessage,
): ChatRequest = withContext(Dispatchers.Default) {
    // Holds one RequestContent per message content, in the same order. It stays empty when
    // bean.contents is null, and the request is still built.
    val contents = ArrayList<RequestContent>()

    bean.contents?.forEach { msgContent ->
        val metaData = msgContent.metaData
        // Null or blank metadata skips parsing and gives null. Malformed JSON is caught, logged
        // with the raw string and also becomes null, so one bad item never aborts the request.
        val decodedMetaData = runCatching {
            if (!metaData.isNullOrBlank()) JsonProvider.decoder().parseToJsonElement(metaData) else null
        }.onFailure {
            logger?.log("QcSend", "${getLogTag()} parse meta data error $metaData")
        }.getOrNull()
        
        contents.add(
            RequestContent(
                content = msgContent.content ?: "",
                metaData = decodedMetaData,
                mimeType = msgContent.mimeType ?: "",
            )
        )

    }

    // Serialized location, or null when none is known or encoding fails
    val location = QcServiceManager.get().locationService().currentLocation()?.let { locationInfo ->
        val chatLocation = ChatRequestLocation(
            x = locationInfo.x.toString(),
            y = locationInfo.y.toString(),
            timestamp = locationInfo.timestamp,
            isValid = locationInfo.isValid,
            city = locationInfo.city,
            cityId = locationInfo.cityId,
            district = locationInfo.district,
            street = locationInfo.street,
            incType = locationInfo.incType,
            ip = locationInfo.ip,
            timeZoneId = locationInfo.timeZoneId
        )
        // The location is first serialized to JSON with the ChatRequestLocation serializer, and
        // that string then goes through StringCodec.encode. Failures go to LogHub, not the task
        // logger.
        runCatching {
            val locationStr = JsonProvider.encoder().encodeToString(ChatRequestLocation.serializer(), chatLocation)
            StringCodec.encode(locationStr, true)
        }.onFailure {
            LogHub.error("encode Location error", it)
        }.getOrNull()
    }
    // chatId takes the previous request's chatId whenever one exists, and only otherwise uses
    // bean.chatId. isAssistant is 1 only when agentType equals the DS request value. isCache and
    // incrementalStrategy use the same BizKey, where a missing bizSource becomes an empty string.
    ChatRequest(
        query = bean.query,
        bizType = requestContext.bizType,
        ext1 = ServiceHolder.getService().titleController.toolbar?.debug ?: "",
        ext2 = ServiceHolder.getService().titleController.toolbar?.debugInfo?.toString(),
        channelId = bean.channelId ?: "",
        isAssistant = if (bean.agentType == QcRequestAgentType.DS.requestValue) 1 else 0,
        extInfo = requestContext.extInfo,
        userId = qcContext.accountService().currentAccount()?.userId,
        contents = contents,
        messageId = bean.messageId ?: "",
        aggregatedMessageId = bean.aggregatedMessageId ?: "",
        requestId = bean.requestId ?: "",
        tenant = "native",
        isCache = qcContext.bizConfig().isIgnored(BizKey(requestContext.bizSource ?: "", requestContext.bizType)),
        termInfoVersion = qcContext.termInfo().version,
        clickContent = bean.clickContent ?: "",
        incrementalStrategy = qcContext.bizConfig()
            .getIncrementalStrategy(BizKey(requestContext.bizSource ?: "", requestContext.bizType))
            .type,
        pageType = bean.pageType,
        pageZone = bean.pageZone,
        ext3 = qcContext.bizConfig().parseJson(bean.messageId ?: ""),
        ext6 = qcContext.bizConfig().resolveUrl(bean.messageId ?: ""),
        country = LocaleProvider.instance().country(),
        location = location,
        queryInteractionType = bean.queryInteractionType,
        searchText = bean.searchText,
        requestTime = Clock2.instance().now().toString(),
        trackId = bean.trackId,
        chatId = lastRequest?.communication?.chatId ?: bean.chatId,
        scene = bean.scene ?: QcQuestionScene.NORMAL.scene,
        subScene = bean.subScene ?: QcQuestionSubScene.CHAT.subScene,
        contextInfo = bean.contextInfo ?: "",
    )

}
