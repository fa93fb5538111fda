package com.alrivik.feature.study.shareexport.pcasset;

import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.main.export.IExportManager;

/**
 * The strategy of sending the document to the asset list of the user's computer (PC_ASSET). The
 * document goes to the computer through the server, which no local step performs, so the export
 * ends as the base strategy does.
 */
public class PcAssetExportStrategy extends PaperLocalExportManager.BaseExportStrategy {

    public PcAssetExportStrategy(PaperLocalExportManager.ExportParams params) {
        super(IExportManager.ExportResultType.PC_ASSET, true, params);
    }
}
