package app.module2;

import uploadcore.UploadListener;
import uploadmodule.Processor;

/**
 * The "process" step of the chat upload business (chat_upload_biz, see {@link ModuleRegistry}):
 * the listener of the chat records while they upload. The outcome of each record reaches the chat
 * through the session callback (UploadCallbackDispatcher, routed by record id), so this listener
 * keeps the session's own handling of every event.
 */
public class AddMorePageData implements UploadListener, Processor {
}
