/*
 * An Action2 yielding String?, identified only by its given operation type.
 */
package com.norveza.platform.community.quark.home.multifunction

import app.operation.Action2

class TabsRequest : Action2<String?> {
    constructor(operationType: String) : super(operationType)
}
