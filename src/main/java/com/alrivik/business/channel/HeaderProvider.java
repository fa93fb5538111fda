package com.alrivik.business.channel;

/**
 * Gives extra user data that a request appends to its tracing header.
 */
public interface HeaderProvider {

    /** The user data as "key=value" pairs joined by "&". */
    String getUserData();

    default String buildUserData() {
        return getUserData();
    }
}
