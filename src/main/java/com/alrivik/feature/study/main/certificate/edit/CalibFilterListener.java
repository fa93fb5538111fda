/*
 * Forwards each of five calibration-menu callbacks to the edit window's view model by posting the
 * received filter object with postValue. Each callback type has its own holder, so an observer of
 * one holder sees only that filter kind. The listener keeps no state beyond the window it reads
 * the view model from.
 */
package com.alrivik.feature.study.main.certificate.edit;

import com.alrivik.feature.study.main.certificate.model.EmoCalibFilter;
import com.alrivik.feature.study.main.certificate.model.GazeCalibFilter;
import com.alrivik.feature.study.main.certificate.model.HeadRatioCalibFilter;
import com.alrivik.feature.study.main.certificate.model.PoseCalibFilter;
import com.alrivik.feature.study.main.certificate.model.QualifyCalibFilter;
import com.alrivik.feature.study.main.certificate.view.CalibMenuView;

public class CalibFilterListener implements EditCalibMenuListener {
    /**
     * Window whose editorViewModel receives every posted filter; set once in the constructor.
     */
    final CertificateEditWindow editWindow;

    CalibFilterListener(CertificateEditWindow editWindow) {
        this.editWindow = editWindow;
    }

    @Override
    public void onCalibMenuSelected(EmoCalibFilter emoCalibFilter) {
        // The emotion filter goes to the beauty-result holder, so observers of that holder receive
        // it.
        editWindow.editorViewModel.getBeautyResultLive().postValue(emoCalibFilter);
    }

    @Override
    public void onCalibStateChanged(GazeCalibFilter gazeCalibFilter) {
        editWindow.editorViewModel.getPhotoLive().postValue(gazeCalibFilter);
    }

    @Override
    public void onCalibResult(HeadRatioCalibFilter headRatioCalibFilter) {
        editWindow.editorViewModel.getProcessResultLive().postValue(headRatioCalibFilter);
    }

    @Override
    public void onCalibProgress(PoseCalibFilter poseCalibFilter) {
        editWindow.editorViewModel.getCertificateLive().postValue(poseCalibFilter);
    }

    @Override
    public void onCalibOption(QualifyCalibFilter qualifyCalibFilter) {
        editWindow.editorViewModel.getExportConfigLive().postValue(qualifyCalibFilter);
    }
}
