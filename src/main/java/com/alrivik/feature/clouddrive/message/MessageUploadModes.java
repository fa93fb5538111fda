package com.alrivik.feature.clouddrive.message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The upload modes of files sent in cloud drive messages (to a chat, to a PC, to a group); an
 * upload in one of them reports its state to the message handler instead of the transfer list.
 */
public final class MessageUploadModes {

    public static final int MODE_MESSAGE = 2;
    public static final int MODE_SEND_TO_PC = 3;
    public static final int MODE_SEND_TO_GROUP = 4;

    public static final Set<Integer> modes = Collections.unmodifiableSet(
            new HashSet<>(java.util.Arrays.asList(MODE_MESSAGE, MODE_SEND_TO_PC, MODE_SEND_TO_GROUP)));

    private MessageUploadModes() {
    }
}
