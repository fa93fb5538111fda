/*
 * Builds the renderer for Markdown doc content and reports MARK_DOWN as its content type. On
 * createRenderer it looks up the QA UI state through the handler's message view model and its chat
 * contract. It then passes the handler and that state into a new MarkdownContentRenderer. Both
 * overridden methods first offer the call to the hotpatch hook and run their own body only when
 * the hook does not support that key.
 */
package com.alrivik.chat_native.contentview.markdown.card.doc.manager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.qc.api.QcQAUIState;
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel;
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract;
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel;
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler;
import com.alrivik.chat_native.contentview.markdown.card.ContentType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @Description: doc内容工厂类，找MarkdownContentRenderer创建实现类
 */
public final class MarkdownContentFactory extends BaseDocContentManager {
    // Hotpatch hook: supported methods are dispatched to the patch.
    private static transient ISurgeon $surgeonFlag;

    /**
     * May be null; createRenderer then finds no view model, so the renderer gets a null handler
     * and a null QA state.
     */
    @Nullable
    private final QuarkCustomBlockHandler handler;

    public MarkdownContentFactory(
            @Nullable QuarkCustomBlockHandler handler
    ) {
        this.handler = handler;
    }

    @Override
    @NotNull
    public ContentType getContentType() {
        ISurgeon surgeon = $surgeonFlag;
        // When the hook supports key "3", its result replaces the fixed MARK_DOWN type.
        if (InstrumentAPI.support(surgeon, "3")) {
            return (ContentType) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        ContentType contentType = ContentType.MARK_DOWN;
        return contentType;
    }

    @Override
    @NotNull
    public ContentRenderer createRenderer() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (ContentRenderer) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // Stays null unless a QA state is found; a null state still produces a renderer.
        QcQAUIState qcQAUIState = null;
        ISurgeon stateSurgeon = $surgeonFlag;
        // Key "2" lets the patch supply the QA state directly, which skips the whole view-model
        // lookup below.
        if (InstrumentAPI.support(stateSurgeon, "2")) {
            qcQAUIState = (QcQAUIState) stateSurgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            BaseChatMessageViewModel tarBlockVModel;
            ISurgeon modelSurgeon = $surgeonFlag;
            // Key "1" lets the patch supply only the message view model; the state is still read
            // from it below.
            if (InstrumentAPI.support(modelSurgeon, "1")) {
                tarBlockVModel = (MarkDownMessageViewModel) modelSurgeon.surgeon$dispatch("1", new Object[]{this});
            } else {
                tarBlockVModel = handler != null
                        ? handler.getMessageViewModel()
                        : null;
            }
            // A missing view model or a missing chat contract leaves the state null instead of
            // failing.
            if (tarBlockVModel != null) {
                ChatListViewModelContract viewModelContract = tarBlockVModel.getChatQA();
                qcQAUIState = viewModelContract != null
                        ? viewModelContract.getQaUiState()
                        : null;
            }
        }

        return new MarkdownContentRenderer(handler, qcQAUIState);
    }
}
