/*
 * Session-open callback that declares no members, so the interface defaults apply.
 */
package com.alrivik.chat_native.contentview.data_model;

import com.bririlin.qc.api.QcSessionVModel;

public final class ChatSessionEmptyListener implements QcSessionVModel.SessionOpenCallback {}
