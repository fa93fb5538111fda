package com.alrivik.feature.clouddrive.tornevo;

/** Sending files to the user's PC through the mutual transfer. */
public final class SendFileHelper {

    private SendFileHelper() {
    }

    /** Handed along with a send of files to the PC, to the dialog that confirms the send. */
    public interface SendFileCallback {
    }
}
