/*
 * Contract for registering three kinds of callbacks about QC question-answer updates, and it also
 * extends MsgShareFileService. Data listeners hear about whole batches and single QA items keyed
 * by request id, and about request-id lists for an event. State listeners hear about scene-tagged
 * session snapshots, session list changes and session close. Text listeners receive streamed text
 * chunks per request id and a mapping from a question id to an answer id. Each kind has an add and
 * remove pair; the interface itself fixes no threading, ordering or duplicate handling.
 */
package com.bririlin.qc.api;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.chat.element.QcQABean;
import app.qa.BizKey;
import app.chat.model.MsgShareFileService;
import app.chat.model.Session2;

public interface QcListenerRegistry extends MsgShareFileService {
    /**
     * ========== 数据变化监听 ==========
     */
    interface QcDataListener {
        /**
         * 整批QA数据变化
         */
        void onBatchLoaded(@NotNull QcUpdateService.QAUpdateScene scene,
                          @NotNull String requestId,
                          @NotNull List<QcQABean> data);

        /**
         * 单条QA数据变化
         */
        void onItemUpdated(@NotNull String requestId,
                          @NotNull QcQABean item);

        /**
         * requestId列表变化
         */
        void onItemsLoaded(
                @NotNull String eventId,
                @NotNull List<String> requestIds);
    }

    /**
     * ========== 会话变化监听 ==========
     */
    interface QcStateListener {
        /**
         * QC会话状态变化
         */
        void onSnapshotLoaded(@NotNull QcUpdateService.SessionUpdateScene scene,
                             @NotNull BizKey eventId,
                             @NotNull List<Session2> data);

        /**
         * 会话列表变化
         */
        void onListLoaded(@NotNull QcUpdateService.SessionUpdateScene scene,
                         @NotNull BizKey eventId,
                         @NotNull List<String> requestIds);

        /**
         * 会话关闭
         */
        void onStateCleared(@NotNull QcUpdateService.SessionUpdateScene scene);
    }

    /**
     * 文本流变化
     */
    interface QcTextListener {
        /**
         * 文本流变化
         */
        void onTextChanged(@NotNull String requestId,
                          @NotNull String chunk,
                          boolean isAnswerId);

        /**
         * questionId -> answerId 替换
         */
        void onTextReplaced(@NotNull String questionId,
                          @NotNull String answerId);
    }

    /**
     * ========== 监听注册 ==========
     */
    void addDataListener(@NotNull QcDataListener listener);
    /**
     * This pairs with addDataListener; what happens when removing a listener that was never added
     * is left to the implementation.
     */
    void removeDataListener(@NotNull QcDataListener listener);

    /**
     * onStateCleared carries only the scene, unlike the other state callbacks, which also pass a
     * BizKey and a list.
     */
    void addStateListener(@NotNull QcStateListener listener);
    void removeStateListener(@NotNull QcStateListener listener);

    /**
     * Text callbacks are keyed by String ids, while onTextReplaced links a question id to the
     * answer id that takes its place.
     */
    void addTextListener(@NotNull QcTextListener listener);
    void removeTextListener(@NotNull QcTextListener listener);
}
