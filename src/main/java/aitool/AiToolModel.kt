/*
 * Data source of AiToolItem values that can also receive a string key.
 */
package aitool

import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import app.data.source.DataSource2

interface AiToolModel : DataSource2<AiToolItem> {

    // Does nothing by default.
    fun setKey(key: String) {
    }

}
