/*
 * Handles a tap on the history entry of the topic view. It opens the more-history window through
 * the message bus, with parameters taken from the topic view's chat context. It then closes the
 * panel, records the source, marks search as opened and hides the tip.
 */
package com.alrivik.chat_native.slide.topic;

import android.view.View;

import com.alrivik.chat_native.contentview.utils.ViewUtils;
import com.ucweb.common.util.msg.MessageDef;

import chat.bridge.ChatMoreHistoryOpenParams;
import messaging.MessageBus;

/**
 * 历史记录入口点击事件监听器
 */
public final class HistoryEntryClickListener extends ViewUtils.DebouncedClickListener {
    final ChatTopicView topicView;

    HistoryEntryClickListener(ChatTopicView topicView) {
        this.topicView = topicView;
    }

    @Override
    public void onDebouncedClick(View view) {
        // 打开更多历史记录窗口
        ChatMoreHistoryOpenParams openParams = new ChatMoreHistoryOpenParams(topicView.chatContext.getBiz(), topicView.chatContext.buildBaseParams());
        openParams.notifyTagChanged(topicView.chatContext.getChangedTag());
        openParams.setTag(topicView.chatContext.getTag());

        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CHAT_MORE_HISTORY_WINDOW, 0, 0, openParams);
        topicView.chatContext.getPanelState().close();
        topicView.chatContext.getPanelState().setSource("chat_list");
        topicView.searchOpened = true;
        topicView.hideTip();
        // The reset is posted on the view's queue, so the pager returns to its first page 500 ms
        // after this method returns, not at once.
        topicView.postDelayed(() -> {
            topicView.viewPager.resetToFirstPage();
        }, 500);
    }
}
