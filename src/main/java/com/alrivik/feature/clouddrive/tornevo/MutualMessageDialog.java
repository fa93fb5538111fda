package com.alrivik.feature.clouddrive.tornevo;

import android.content.Context;

import com.alrivik.feature.clouddrive.tornevo.model.MutualPCMessageModel;

import java.util.List;

/**
 * The cloud drive app's dialog of the messages received from the user's computer (made by
 * {@link MutualDialogFactory2}): the received-messages dialog, whose list can be replaced as well as
 * extended while it shows.
 */
public class MutualMessageDialog extends ReceivePcMessageDialog {

    public static final int VERSION = 1;

    /** The list the dialog shows; the base dialog holds the same list and appends into it. */
    private final List<MutualPCMessageModel> shown;
    private String showPage;

    /** The group id names the chat the messages came from; the dialog shows them whatever their group. */
    public MutualMessageDialog(Context context, List<MutualPCMessageModel> messages, String showPage, String groupId) {
        super(context, messages, showPage);
        this.shown = messages;
        this.showPage = showPage;
    }

    /** Shows these messages in place of the ones shown; an empty list leaves the dialog as it is. */
    public void setMessages(List<MutualPCMessageModel> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        shown.clear();
        appendMessages(messages, showPage);
    }

    /** Adds newly received messages to the ones shown. */
    public void updateMessages(List<MutualPCMessageModel> messages, String showPage, String groupId) {
        this.showPage = showPage;
        appendMessages(messages, showPage);
    }
}
