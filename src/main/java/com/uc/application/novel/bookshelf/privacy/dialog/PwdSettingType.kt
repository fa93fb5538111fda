package com.uc.application.novel.bookshelf.privacy.dialog

/**
 * What the privacy space password dialog does: set a first password, or reset a forgotten one
 * (after the phone was verified).
 */
enum class PwdSettingType {
    CREATE,
    RESET,
}
