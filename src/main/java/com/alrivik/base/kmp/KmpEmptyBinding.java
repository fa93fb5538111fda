/*
 * Implements EmptyBindingTarget with no members, giving callers a binding that does nothing.
 */
package com.alrivik.base.kmp;

import kmpupload.EmptyBindingTarget;

public final class KmpEmptyBinding implements EmptyBindingTarget {
    // 空实现
}
