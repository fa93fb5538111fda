/*
 * Supplies the license page processing step as a NodeFactory that produces LicenseImagePage output
 * from a CropResult, built as a LicensePageProcessor from the given info and export config.
 */
package com.alrivik.feature.study.main.license.edit;

import app.scan.model.CropResult;
import imageprocess.LicenseImageProcessor;
import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.task.process.NodeFactory;

public class LicenseCardProcessFactory {

    public static <T> NodeFactory<T, CropResult, LicenseEditData.LicenseImagePage> createProcessNode(
        CyleRioInfo info,
        LicenseImageProcessor.Config exportConfig) {
        return new LicensePageProcessor(info, exportConfig);
    }
}
