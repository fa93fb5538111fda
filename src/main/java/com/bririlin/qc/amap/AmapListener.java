/*
 * Declares no members of its own; it only offers MsgShareFileService under this type.
 */
package com.bririlin.qc.amap;

import app.chat.model.MsgShareFileService;

public interface AmapListener extends MsgShareFileService {
}
