/*
 * Keeps the instruction items shown with the chat input and a visibility flag, and exposes both as
 * read-only StateFlows. The list starts from a per-biz, per-user JSON cache in PreferenceStore. It
 * falls back to the agent config's default items when that cache is missing, unreadable or empty.
 * Once built, the object registers itself on the message bridge. onMessage then replaces, patches,
 * caches or clears the list, or toggles visibility, depending on the message type. Tapping an item
 * sends that item's extra JSON back over the bridge as an instruction_trigger event.
 */
package com.alrivik.chat.input.instruction

import android.graphics.Color
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import app.bridge2.FeatureFlags
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.config.ResType
import com.alrivik.chat.config.UrlUtils
import com.alrivik.chat.web.BridgeEvent
import com.alrivik.chat.web.BridgeJsonUtil
import com.alrivik.chat.web.BridgeMessage
import com.alrivik.chat.web.BridgeMessageListener
import com.alrivik.chat.web.MessageBridge
import appcontext.AppContextHolder
import fv2.PreferenceStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the instruction items shown with the chat input and keeps them in sync
 * with the messages coming over the web message bridge.
 */
class InstructionVModel(
    private val lifecycle: LifecycleOwner,
    private val context: ChatWindowContext,
    scope: CoroutineScope,
    private val webMessageBridger: MessageBridge
) : BridgeMessageListener {

    val refreshEvents = MutableSharedFlow<Int>()

    internal var lastUpdateTime: Long = System.currentTimeMillis()

    val coroutineScope = scope

    /**
     * Filled once during construction by loadInstructions, which reads the cache synchronously. It
     * is null when neither the cache nor the agent config supplies items.
     */
    private val instructionList = MutableStateFlow<List<InstructionItem>?>(loadInstructions())

    val instructionListFlow = instructionList.asStateFlow()

    /**
     * Starts visible, and only an instruction_change_status message changes it.
     */
    private val visibleState = MutableStateFlow<Boolean>(true)

    val visibleFlow = visibleState.asStateFlow()

    companion object{
        // Builds extra from text, action, value, queryList, card, actionData and url for items
        // that lack it. It then sets cacheHash from that JSON's string so DiffUtil can compare
        // items. Items that already carry extra come back unchanged and keep their existing
        // cacheHash.
        fun fillExtra(data:InstructionItem):InstructionItem{
            data?.let { data->
                if(data.extra == null){
                    val extraJashArr = JSONObject()
                    data.extra = extraJashArr
                    extraJashArr.put("text", data.text)
                    extraJashArr.put("action", data.action)
                    extraJashArr.put("value", data.value)
                    extraJashArr.put("queryList", data.queryList)
                    // card and actionData are parsed from JSON strings. A malformed card throws
                    // before actionData is put, so both can be missing from extra, while url is
                    // still added after the catch.
                    try {
                        extraJashArr.put("card", data.card?.let { JSONObject(it) })
                        extraJashArr.put("actionData", data.actionData?.let { JSONObject(it) })
                    }catch (e:Exception){

                    }
                    extraJashArr.put("url", data.url)
                    try{
                        // Keys are put in a fixed order, so two items with the same field values
                        // serialize to the same string and get the same cacheHash.
                        data.cacheHash = extraJashArr.toString().hashCode()
                    }catch (e:Exception){

                    }
                }
            }

            return data
        }
    }

    /**
     * Cached instructions for the current biz and user, falling back to the agent's default set.
     */
        private fun loadInstructions(): List<InstructionItem>? {
        // Any failure reading or parsing the cache, such as malformed JSON, yields null, so the
        // agent defaults are used instead.
        val data = try {
            val json = PreferenceStore.get(AppContextHolder.context, "ai_instruction", getCacheKey(), null)
            if(json!=null){
                val list = mutableListOf<InstructionItem>()
                var dataJson = JSONObject(json)
                // The cache holds the whole message data object written by cacheInstructions, so
                // the items sit under instruction_data.
                val arr:JSONArray? = dataJson.optJSONArray("instruction_data");
                arr?.let {
                    for (i in 0 until it.length()) {
                        arr?.optJSONObject(i)?.let{
                            list.add(parseInstruction(it))
                        }
                    }

                }
                list
            }else{
                null
            }
        }catch (e:Exception){
            null
        }
        var result : List<InstructionItem>? = data
        // An empty cached list also falls back to the defaults. Default items pass through
        // fillExtra to get extra and cacheHash, while cached items get both from parseInstruction.
        if(result.isNullOrEmpty()){
            result = context.agentConfig.instructionConfig.items?.asSequence()?.let {
                it.map { fillExtra(it) }.toList()
            }
        }
        return result
    }

    private fun initEvents() {
        // The coroutine runs in the scope given to the constructor and lasts only as long as that
        // scope.
        coroutineScope.launch {
            collectRefreshEvents()
        }
    }

    internal fun onInstructionClick(position:Int){
        // position indexes the current list value. A position past the end throws inside the try,
        // so the tap is dropped, and nothing is sent for a null list or an item without extra.
        try{
            instructionList.value?.get(position).let { itemData ->
                itemData?.extra?.let { extra ->
                    webMessageBridger.send(
                        BridgeEvent(
                            "instruction_trigger",
                            extra
                        )
                    )
                }
            }
        }catch (throwable : Throwable){

        }
    }

    /**
     * Maps one instruction JSON object to an InstructionItem. optString turns missing string keys
     * into empty strings, and the raw JSON is kept as extra so a tap sends back exactly what
     * arrived.
     */
    private fun parseInstruction(itemJson: JSONObject): InstructionItem {
        val instruction = InstructionItem()
        instruction.instructionId = itemJson.optString("instructionId");
        instruction.text = itemJson.optString("text");
        instruction.action = itemJson.optString("action")
        instruction.value = itemJson.optString("value");
        instruction.logo =
            BridgeJsonUtil.getString(itemJson, "logo")?.let {
                UrlUtils.parseResInfo(
                    context.biz,
                    it,
                    ResType.IMAGE
                )
            }
        instruction.status = itemJson.optString("status", InstructionStatus.NORMAL.str);
        instruction.extra = itemJson
        try {
            // cacheHash is set before any color parsing, so it holds even if a later color fails
            // to parse.
            instruction.cacheHash = itemJson.toString().hashCode()
            // Each color key holds either one color or a comma-separated start,end pair. "#FF0000"
            // sets start and end to red, "#FF0000,#0000FF" sets a red-to-blue pair, and any
            // entries past the second are ignored. Color.parseColor throws on a bad value, which
            // ends the try and skips every later color key but keeps the ones already set.
            var color = BridgeJsonUtil.getString(itemJson, "textSelectedColor")
                if (color != null) {
                    val colorArr = color.split(",")
                    when (colorArr.size) {
                        1 -> {
                            instruction.textSelectedStart = Color.parseColor(colorArr.get(0))
                            instruction.textSelectedEnd = instruction.textSelectedStart
                        }

                        else -> if (colorArr.size > 1) {
                            instruction.textSelectedStart = Color.parseColor(colorArr.get(0))
                            instruction.textSelectedEnd = Color.parseColor(colorArr.get(1))
                        }
                    }
                }

            color = BridgeJsonUtil.getString(itemJson, "borderSelectedColor")
            if (color != null) {
                val colorArr = color.split(",")
                when (colorArr.size) {
                    1 -> {
                        instruction.borderSelectedStart = Color.parseColor(colorArr.get(0))
                        instruction.borderSelectedEnd = instruction.borderSelectedStart
                    }

                    else -> if (colorArr.size > 1) {
                        instruction.borderSelectedStart = Color.parseColor(colorArr.get(0))
                        instruction.borderSelectedEnd = Color.parseColor(colorArr.get(1))
                    }
                }
            }

            color = BridgeJsonUtil.getString(itemJson, "bgSelectedColor")
            if (color != null) {
                val colorArr = color.split(",")
                when (colorArr.size) {
                    1 -> {
                        instruction.bgSelectedStart = Color.parseColor(colorArr.get(0))
                        instruction.bgSelectedEnd = instruction.bgSelectedStart
                    }

                    else -> if (colorArr.size > 1) {
                        instruction.bgSelectedStart = Color.parseColor(colorArr.get(0))
                        instruction.bgSelectedEnd = Color.parseColor(colorArr.get(1))
                    }
                }
            }

            color = BridgeJsonUtil.getString(itemJson, "textColor")
            if (color != null) {
                val colorArr = color.split(",")
                when (colorArr.size) {
                    1 -> {
                        instruction.textStart = Color.parseColor(colorArr.get(0))
                        instruction.textEnd = instruction.textStart
                    }

                    else -> if (colorArr.size > 1) {
                        instruction.textStart = Color.parseColor(colorArr.get(0))
                        instruction.textEnd = Color.parseColor(colorArr.get(1))
                    }
                }
            }

            color = BridgeJsonUtil.getString(itemJson, "borderColor")
            if (color != null) {
                val colorArr = color.split(",")

                when (colorArr.size) {
                    1 -> {
                        instruction.borderStart = Color.parseColor(colorArr.get(0))
                        instruction.borderEnd = instruction.borderStart
                    }

                    else -> if (colorArr.size > 1) {
                        instruction.borderStart = Color.parseColor(colorArr.get(0))
                        instruction.borderEnd = Color.parseColor(colorArr.get(1))
                    }
                }
            }
        } catch (e: Exception) {
        }

        return instruction
    }

    private fun getCacheKey() :String{
        // Keys the cache by biz id and user uid, so each user of each biz reads and writes a
        // separate entry.
        return "${context.biz.id}_${FeatureFlags.getUserInfo().uid}"
    }

    private fun cacheInstructions(message:BridgeMessage){
        // Stores the entire message data object as a string, including keys other than
        // instruction_data. Nothing is written when data is null, and store errors are swallowed.
        try{
            message.data?.let{ messageData->
                val json = messageData.toString()
                PreferenceStore.put(AppContextHolder.context, "ai_instruction", getCacheKey(), json)
            }
        }catch (e : Exception){
        }
    }

    override fun onMessage(message: BridgeMessage) {
        when (message.type) {
            "instruction_set_data" -> {
                message.data?.let { messageData ->
                    messageData.optJSONArray("instruction_data")?.let {
                        val list = mutableListOf<InstructionItem>()
                        for (i in 0 until it.length()) {
                            it.optJSONObject(i)?.let { itemJson ->
                                list.add(parseInstruction(itemJson))
                            }
                        }
                        // Replaces the whole list, which notifies instructionListFlow collectors.
                        // A message without instruction_data leaves the list as it is.
                        instructionList.value = list
                    }
                }
                // The list is applied first; it is also cached only when the data carries cache
                // set to true.
                message?.data?.let { jashArr ->
                    if (jashArr?.optBoolean("cache") == true) {
                        cacheInstructions(message)
                    }
                }
            }

            "instruction_cache_data" -> {
                // Stores the data without touching the shown list, so it only takes effect on the
                // next construction through loadInstructions.
                cacheInstructions(message)

            }

            "instruction_update_data" -> {
                // Updates patch existing items by instructionId and apply only when a non-empty
                // list is already present.
                instructionList.value?.takeIf {
                    it.isNotEmpty()
                }?.let {
                    message.data?.let { messageData ->
                        messageData.optJSONArray("instruction_data")?.let {
                            val list = instructionList.value!!.toMutableList()
                            var hasUpdate = false
                            for (i in 0 until it.length()) {
                                it.optJSONObject(i)?.let { itemJson ->
                                    val instruction = parseInstruction(itemJson)
                                    if (!TextUtils.isEmpty(instruction.instructionId)) {
                                        // Looking up in the current value works because each
                                        // remove-then-add keeps the list's length and order. With
                                        // duplicate ids only the first match is replaced, and
                                        // incoming items with an empty or unknown id are dropped.
                                        // Example: current ids [a, b, c] with update [b', x] gives
                                        // [a, b', c].
                                        val index = instructionList.value!!.indexOfFirst {
                                            it.instructionId == instruction.instructionId
                                        }
                                        if (index >= 0) {
                                            list.removeAt(index)
                                            list.add(index, instruction)
                                            hasUpdate = true
                                        }
                                    }
                                }
                            }
                            // Assigns only when something was replaced, so an update that matched
                            // no id emits nothing.
                            if(hasUpdate){
                                instructionList.value = list
                            }
                        }
                    }
                }
            }

            "instruction_change_status" -> {
                // A missing data object or a null result from BridgeJsonUtil.getBoolean leaves
                // visibility unchanged.
                val visible = message?.data?.let {
                    BridgeJsonUtil.getBoolean(it, "visible")
                }
                if (visible != null) {
                    visibleState.value = visible
                }
            }
            "instruction_clear_cache" -> {
                try {
                    // Removes only the current biz and user entry; the list on screen stays as it
                    // is.
                    PreferenceStore.remove(AppContextHolder.context, "ai_instruction", getCacheKey())
                }catch (e : Exception){

                }
            }
            else -> {}
        }
    }

    fun isListEmpty() : Boolean{
        // Returns true for both a null list and an empty one.
        return instructionList.value.let {
            it == null || it.isEmpty()
        }
    }

    /**
     * Runs after every property initializer, so the list is already loaded when the listener is
     * registered and the first bridge message can arrive.
     */
    init {
        webMessageBridger.register(this)
        initEvents()
    }
}
