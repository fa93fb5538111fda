/*
 * Extends PagesManageListener with an onReset callback and nests StatusMessage, a holder for one
 * optional text message.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.annotation.Nullable;

public interface PagesEventListener extends PagesManageListener {

    void onReset();

    class StatusMessage {
        @Nullable
        public final String message;

        public StatusMessage(@Nullable String message) {
            this.message = message;
        }
    }
}
