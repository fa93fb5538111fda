package com.alrivik.feature.study.main.certificate.edit;

import com.alrivik.feature.study.main.certificate.model.EmoCalibFilter;
import com.alrivik.feature.study.main.certificate.model.GazeCalibFilter;
import com.alrivik.feature.study.main.certificate.model.HeadRatioCalibFilter;
import com.alrivik.feature.study.main.certificate.model.PoseCalibFilter;
import com.alrivik.feature.study.main.certificate.model.QualifyCalibFilter;
import com.alrivik.feature.study.main.certificate.view.CalibMenuView;

/**
 * Receives the certificate editor's calibration switches from the calibration menu, one method
 * per calibration, each with a copy of its new state.
 */
public interface EditCalibMenuListener extends CalibMenuView.CalibMenuListener {

    /** The head pose calibration changed. */
    void onCalibProgress(PoseCalibFilter poseState);

    /** The gaze calibration changed. */
    void onCalibStateChanged(GazeCalibFilter gazeState);

    /** The expression calibration changed. */
    void onCalibMenuSelected(EmoCalibFilter emoState);

    /** The photo qualification check changed. */
    void onCalibOption(QualifyCalibFilter qualificationState);

    /** The head size ratio calibration changed. */
    void onCalibResult(HeadRatioCalibFilter headState);
}
