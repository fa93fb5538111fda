/*
 * Handles the result of a Word conversion: a non-null file path opens the Word convert link,
 * passing the preview context's entry and the number of images converted; a null result does
 * nothing.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.pdfexport.formchange.PdfFormChangeHelper;

import java.util.List;

public final class WordConvertCallback implements ValueCallback2 {
	public final ExportAuthListener owner;
	/**
	 * Only its size is used, as the image count sent with the link.
	 */
	public final List images;

	public WordConvertCallback(ExportAuthListener exportAuthListener, List list) {
		this.owner = exportAuthListener;
		this.images = list;
	}

	@Override
	public final void onReceiveValue(Object value) {
		String pdfPath = (String) value;
		ExportAuthListener exportAuthListener = this.owner;
		// Only a produced file is reported.
		if (pdfPath != null) {
			// Reads the entry through the owner's presenter each time, so the context current at
			// callback time is used.
			PdfFormChangeHelper.openConvertLink(PdfFormChangeHelper.ConvertType.WORD,
					PDFExportPreviewPresenter.getPreviewContext(exportAuthListener.presenter).getEntry(), pdfPath,
					this.images.size());
		}
	}
}
