package com.alrivik.base.kmp;

import binding.KmpBinding;

/**
 * Has no fields, so a single instance can be shared by every caller.
 */
public final class KmpEmptyBinding implements KmpBinding {
    // 空实现
}
