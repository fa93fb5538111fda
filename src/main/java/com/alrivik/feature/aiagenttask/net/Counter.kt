/*
 * Task counts by state: total, success, fail, going, pending and queue. Each is read from the JSON
 * key of the same name and stays 0 when that key is missing.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class Counter {
    @JSONField(name = "total")
    var total = 0

    @JSONField(name = "success")
    var success = 0

    @JSONField(name = "fail")
    var fail = 0

    @JSONField(name = "going")
    var going = 0

    @JSONField(name = "pending")
    var pending = 0

    @JSONField(name = "queue")
    var queue = 0
}
