package com.alrivik.chat_native.contentview.chatlist

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * One entry of a message's "multi_load" list: a card load addressed by its source sequence,
 * with the card type and the card's raw content (usually a JSON string).
 *
 * Callers read the fields both as properties and through getSourceSeq()/getType()/getContent(),
 * so the bean getters are written out and the property getters carry other JVM names.
 */
@Keep
data class MessageMultiLoad(
    @get:JvmName("sourceSeqValue")
    @set:JSONField(name = "source_seq")
    var sourceSeq: String? = null,
    @get:JvmName("typeValue")
    @set:JSONField(name = "type")
    var type: String? = null,
    @get:JvmName("contentValue")
    @set:JSONField(name = "content")
    var content: String? = null
) {
    /** Parsed content object kept only in memory; never serialized. */
    @Transient
    @get:JSONField(serialize = false, deserialize = false)
    @set:JSONField(serialize = false, deserialize = false)
    var transientExtContentObj: Any? = null

    @JSONField(name = "source_seq")
    fun getSourceSeq(): String? = sourceSeq

    @JSONField(name = "type")
    fun getType(): String? = type

    @JSONField(name = "content")
    fun getContent(): String? = content

    /** The load's key within its request: its source sequence and card type. Never serialized. */
    @JSONField(serialize = false, deserialize = false)
    fun getCacheKey(): String = "${sourceSeq}_${type}"
}
