package com.alrivik.chat.input.instruction

import com.alrivik.chat.config.ResInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * One instruction chip of the input bar: what it shows (text, logo and icons), what tapping it
 * does (action with its value, queries, card, action data or url), its status, and its colours
 * for each theme. A colour of -1 is not set. [extra] is the JSON the chip is sent with on a click,
 * and [cacheHash] that JSON's hash (-1 until known).
 */
class InstructionItem {
    var instructionId: String? = null
    var text: String? = null
    var action: String? = null
    var value: String? = null
    var queryList: JSONArray? = null
    var card: String? = null
    var actionData: String? = null
    var url: String? = null
    var logo: ResInfo? = null
    var icon: ResInfo? = null
    var iconNight: ResInfo? = null
    var status: String = InstructionStatus.NORMAL.str
    var extra: JSONObject? = null
    var cacheHash: Int = -1

    var textColor: Int = -1
    var textColorNight: Int = -1
    var textColorImmersive: Int = -1
    var strokeColor: Int = -1
    var strokeColorNight: Int = -1
    var strokeColorImmersive: Int = -1
    var selectedTextColor: Int = -1
    var selectedTextColorNight: Int = -1
    var selectedStrokeColor: Int = -1
    var selectedStrokeColorNight: Int = -1
    var selectedBgColor: Int = -1
    var selectedBgColorNight: Int = -1

    var textStart: Int = -1
    var textEnd: Int = -1
    var textSelectedStart: Int = -1
    var textSelectedEnd: Int = -1
    var borderStart: Int = -1
    var borderEnd: Int = -1
    var borderSelectedStart: Int = -1
    var borderSelectedEnd: Int = -1
    var bgSelectedStart: Int = -1
    var bgSelectedEnd: Int = -1
}
