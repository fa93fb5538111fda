package com.uc.encrypt.component;

/** The kinds of security component that can back signing and encryption. */
public enum SecurityComponentType {
    SECURITY_GUARD
}
