/*
 * Keeps registered ChatCardFactory2 instances keyed by their CardTypeInfo in a LinkedHashMap and
 * uses them to answer both of QuarkCustomBlockHandler's questions: which card type a message is,
 * and which view model to build for it. Every lookup scans in registration order and takes the
 * first match, so when definitions overlap the earlier factory wins. Registering a factory whose
 * cardDef equals an existing key swaps in the new factory but keeps the old position in iteration
 * order.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import app.chat.config.AiChatConfig

/**
 * 卡片类型注册表
 * 管理 CardTypeInfo 与 ChatCardFactory2 的映射关系，
 * 同时作为 CardTypeResolver 和 CardViewModelFactory 服务于 QuarkCustomBlockHandler。
 *
 * [resolveCardType] 遍历 factories 查找匹配的 cardDef 返回 type，
 * [create] 遍历 factories 创建对应的 ViewModel。
 */
class CardTypeRegistry : QuarkCustomBlockHandler.CardTypeResolver, QuarkCustomBlockHandler.CardViewModelFactory {

    /** cardDef → factory 映射 */
    private val factories: MutableMap<CardTypeInfo, ChatCardFactory2<out CardViewModel2>> = LinkedHashMap()

    /**
     * 注册卡片工厂
     * 一次注册既用于类型解析，也用于 ViewModel 创建
     */
    fun registerFactories(vararg factoryList: ChatCardFactory2<out CardViewModel2>) {
        val flag = surgeonFlag
        if (InstrumentAPI.support(flag, "2")) {
            flag!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, factoryList))
            return
        }
        for (factory in factoryList) {
            // CardTypeInfo equality decides replacement, so two factories with equal definitions
            // cannot both stay registered.
            factories[factory.getCardDef()] = factory
        }
    }

    /**
     * 查找指定 cardDef.type 对应的 Factory
     */
    fun findFactory(cardType: String): ChatCardFactory2<out CardViewModel2>? {
        val flag = surgeonFlag
        if (InstrumentAPI.support(flag, "3")) {
            return flag!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, cardType)) as ChatCardFactory2<out CardViewModel2>?
        }
        // A linear scan on def.type: if several definitions share a type string, the first
        // registered one is returned, and null is returned when none match.
        return factories.entries.find { (def, _) -> def.type == cardType }?.value
    }

    // ========== CardTypeResolver 实现 ==========

    /**
     * 遍历已注册的 ChatCardFactory，找到第一个 matchesType 为 true 的 def.type
     */
    override fun resolveCardType(load: MessageMultiLoad): String? {
        val flag = surgeonFlag
        if (InstrumentAPI.support(flag, "4")) {
            return flag!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, load)) as String?
        }
        // Each factory's own matchesType decides, and the winning key's type is returned; with no
        // registrations or no match the result is null.
        return factories.entries.firstOrNull { (_, factory) -> factory.matchesType(load) }?.key?.type
    }

    // ========== CardViewModelFactory 实现 ==========

    /**
     * 遍历已注册的 ChatCardFactory，按 dataType（缺省为 type）与消息类型匹配，
     * 返回第一个创建成功的 ViewModel；均未创建时按配置以 UnsupportedCardViewModel 或 EmptyCardViewModel 兜底
     */
    override fun create(load: MessageMultiLoad): CardViewModel2? {
        val flag = surgeonFlag
        if (InstrumentAPI.support(flag, "5")) {
            return flag!!.`surgeon$dispatch`("5", arrayOf<Any?>(this, load)) as CardViewModel2?
        }
        // Unlike resolveCardType, this compares dataType (or type when dataType is null) with
        // load.type. A factory whose createViewModel returns null lets the scan continue. Example:
        // a definition with type "a" and dataType "b" is tried for load.type "b" but not for "a".
        val viewModel = factories.entries.firstNotNullOfOrNull { (def, factory) ->
            if ((def.dataType ?: def.type) == load.type) factory.createViewModel(load) else null
        }
        // When no factory produces a model, the local path still returns a non-null placeholder,
        // chosen by AiChatConfig.isImeFlowDialogEnabled; a null load.type becomes an empty string.
        return viewModel
            ?: if (AiChatConfig.isImeFlowDialogEnabled()) {
                UnsupportedCardViewModel(load.type ?: "")
            } else {
                EmptyCardViewModel(load.type ?: "")
            }
    }

    companion object {
        /**
         * Shared by all registries; each method checks it before running its own body.
         */
        private var surgeonFlag: ISurgeon? = null
    }
}
