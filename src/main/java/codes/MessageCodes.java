package codes;

import app.notification.PageEventIds;

/** Message ids sent through the message center, under the names the deeplink handlers use. */
public final class MessageCodes {

    /** Opens the chat-history image import; the id WXImportController handles. */
    public static final int WX_IMPORT = PageEventIds.WX_IMPORT;

    private MessageCodes() {
    }
}
