/*
 * Same as its sibling: reads the item's target and stringifies the result, returning nothing and
 * keeping neither.
 */
package com.alrivik.feature.clouddrive.newshare

import app.serialization.schema.ShareTaskResult
import java.util.Objects

class ShareItemLogCallbackAlt(@JvmField val item: CloudShareItem) : Function1<ShareTaskResult, Unit> {

    override fun invoke(result: ShareTaskResult) {
        item.getTarget().target
        Objects.toString(result)
    }
}
