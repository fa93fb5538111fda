/*
 * Holds a biz key together with the chat config built around it.
 */
package com.bririlin.qc.core

import app.chat.model.ChatConfig
import app.qa.BizKey

class ChatBizContext(val biz: BizKey, val config: ChatConfig)
