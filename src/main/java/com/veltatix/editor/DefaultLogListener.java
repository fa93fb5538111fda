/*
 * Subclass of LogUtils.OnLogListener that adds no behaviour of its own.
 */
package com.veltatix.editor;

import com.veltatix.base.utils.LogUtils;

class DefaultLogListener extends LogUtils.OnLogListener {
}
