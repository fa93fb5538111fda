/*
 * Maps card type names to span factories so that one lookup by type can create the inline span,
 * the card data from a message load, or the placeholder text. Every lookup is keyed by the same
 * name the factory reports at registration.
 */
package com.alrivik.chat_native.contentview.markdown.span

import android.content.Context
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCardInlineSpan
import com.alrivik.chat_native.contentview.markdown.SpanViewModelProvider

class CardSpanFactoryRegistry {
    /**
     * Keyed by getName(). Registering a second factory with the same name replaces the first, and
     * insertion order is kept.
     */
    private val factories: LinkedHashMap<String, CardSpanFactory<*>> = linkedMapOf()

    fun register(vararg newFactories: CardSpanFactory<*>) {
        newFactories.forEach { factory ->
            factories[factory.getName()] = factory
        }
    }

    fun hasFactory(cardType: String): Boolean {
        return factories.containsKey(cardType)
    }

    /**
     * 创建对应的 QuarkCardInlineSpan
     */
    fun createSpan(
        cardType: String,
        cardId: String,
        context: Context,
        quarkInlineSpanDataProvider: SpanViewModelProvider
    ): QuarkCardInlineSpan<*>? {
        return factories[cardType]?.createSpan(cardId, context, quarkInlineSpanDataProvider)
    }

    /**
     * 创建对应的 ViewModel
     */
    fun createCardData(load: MessageMultiLoad): CardData? {
        // Looks up by load.type, so the load's type string must match a factory name exactly.
        // Otherwise null is returned.
        return factories[load.type]?.createViewModel(load)
    }

    /**
     * 获取卡片的占位文本，没有对应工厂时返回空格
     */
    fun getPlaceholderText(cardType: String): String {
        // With no factory the placeholder is a single space, so the card still takes up one
        // character of text.
        return factories[cardType]?.getSpanKey() ?: " "
    }
}
