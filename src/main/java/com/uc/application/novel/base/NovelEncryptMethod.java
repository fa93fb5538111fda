package com.uc.application.novel.base;

/** The ciphers the novel code encrypts with; each maps to the encrypt library's method of the same name. */
public enum NovelEncryptMethod {
    SECURE_AES128,
    M8,
    M9
}
