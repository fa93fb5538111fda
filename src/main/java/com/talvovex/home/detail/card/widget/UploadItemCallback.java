/*
 * Upload item action callback that holds the template picture view it acts for; it declares no
 * methods of its own.
 */
package com.talvovex.home.detail.card.widget;

import com.talvovex.wellevex2.tab.common.upload.AITemGenUploadItemView;

public final class UploadItemCallback implements AITemGenUploadItemView.ActionCallback {

	public final ASDetailTemplatePicView templatePicView;

	public UploadItemCallback(ASDetailTemplatePicView templatePicView) {
		super();
		this.templatePicView = templatePicView;
	}
}
