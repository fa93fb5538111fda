/*
 * Extends MsgShareFileService without declaring any methods of its own.
 */
package com.bririlin.qc.oauth;

import app.chat.model.MsgShareFileService;

public interface OauthApi extends MsgShareFileService {
}
