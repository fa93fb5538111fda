package com.bririlin.skcamera.analysis;

/**
 * The model input of one camera frame: DetectorPipeline makes one per frame and hands the same
 * object to every running detector's analyze, so detectors of that frame share it. The tree's
 * detectors read nothing from it yet, so it carries no fields.
 */
public final class ModelInput {
}
