/*
 * Wraps a single CardItem in a data class, which gives it value equality and copy.
 */
package com.alrivik.feature.imagepicker

import app.cards.CardItem

data class AiTemplateSelectParams(val cardData: CardItem)
