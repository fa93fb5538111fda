/*
 * A message view model with no behaviour of its own; its protected constructor passes null for all
 * four base arguments.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel;

public final class PlaceholderCardViewModel extends BaseChatMessageViewModel {
    private static transient ISurgeon $surgeonFlag;

    protected PlaceholderCardViewModel() {
        super(null, null, null, null);
    }
}
