/*
 * Implements MsgShareFileService with an empty body and declares no members of its own.
 */
package com.bririlin.qc.service;

import app.chat.model.MsgShareFileService;

public final class QcEmptyService implements MsgShareFileService {
}
