/*
 * Marker type for a recommender that takes on MsgShareFileService with no members of its own.
 */
package com.bririlin.qc.eleme;

import app.chat.model.MsgShareFileService;

public interface ElemeRecommender extends MsgShareFileService {

}
