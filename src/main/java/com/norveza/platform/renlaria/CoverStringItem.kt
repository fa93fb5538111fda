/*
 * Declares an Action2 of String built from a title and an optional content.
 */
package com.norveza.platform.renlaria

import app.operation.Action2

class CoverStringItem(title: String, content: String? = null) : Action2<String>(title, content)
