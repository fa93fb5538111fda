package com.uc.application.novel.bookshelf.privacy

/**
 * What a user wants to do with the bookshelf's privacy space, which needs the space's password
 * first (the password dialog's prompt names it).
 */
enum class OperateType {
    UNLOCK,
    MOVE_IN,
    MOVE_OUT,
    MOVE_TO_OTHER_GROUP,
    DELETE_BOOKS,
    DISBAND_GROUP,
    DELETE_GROUP,
}
