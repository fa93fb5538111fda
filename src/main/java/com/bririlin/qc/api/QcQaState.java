/*
 * Mutable holder for one QA exchange's UI state. Its output side is the main state, whether an
 * answer has arrived, and that answer's id; its input side is whether a send is in progress, the
 * unsent draft, and the id of the question being sent. Every field has a plain getter and setter
 * with no checks or links between fields, so keeping values such as sending and questionId
 * consistent is up to callers. Nullable fields start as null and booleans start as false.
 */
package com.bririlin.qc.api;

import org.jetbrains.annotations.Nullable;

public final class QcQaState {

    /* ================= 状态区 ================= */

    @Nullable
    private QcQAUIState.MainState mainState;
    @Nullable
    public final QcQAUIState.MainState getMainState() { return mainState; }

    /** 用户是否已收到回答 */
    private boolean answerReady;
    public final boolean isAnswerReady() { return answerReady; }

    /** 最终答案消息 id */
    @Nullable
    private Long answerId;
    /**
     * Boxed Long, so null means no answer id has been set yet.
     */
    @Nullable
    public final Long getAnswerId() { return answerId; }

    /* ================= 输入区 ================= */

    /** 是否正在发送 */
    private boolean sending;
    public final boolean isSending() { return sending; }

    /** 当前还未发送出去的草稿文本 */
    @Nullable
    private String draftText;
    @Nullable
    public final String getDraftText() { return draftText; }

    /** 当前正在发送的问题 id */
    @Nullable
    private Long questionId;
    /**
     * Also boxed, so null means no question is in flight.
     */
    @Nullable
    public final Long getQuestionId() { return questionId; }

    public final void setMainState(@Nullable QcQAUIState.MainState mainState) {
        this.mainState = mainState;
    }

    public final void setAnswerReady(boolean answerReady) {
        this.answerReady = answerReady;
    }

    public final void setAnswerId(@Nullable Long answerId) {
        this.answerId = answerId;
    }

    public final void setSending(boolean sending) {
        this.sending = sending;
    }

    public final void setDraftText(@Nullable String draftText) {
        this.draftText = draftText;
    }

    public final void setQuestionId(@Nullable Long questionId) {
        this.questionId = questionId;
    }

}
