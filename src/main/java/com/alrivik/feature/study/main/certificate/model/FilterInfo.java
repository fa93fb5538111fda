package com.alrivik.feature.study.main.certificate.model;

import androidx.annotation.Keep;

/**
 * The answer of the certificate photo algorithm (parsed with fastjson): whether it succeeded and
 * its error code, the face's pose, box and keypoints (normalised, as text), the padding of the
 * crop, the corrected keypoints, the parameters of the face mesh and of the standard crop, the
 * clothes' transform matrix and the algorithm's stat text. The field names are those of the JSON.
 */
@Keep
public class FilterInfo {

    public boolean success;
    public String error_code;
    /** Whether the face looks at the camera. */
    public boolean is_look_at_view;
    /** The class of the head pose. */
    public String pose_cls;
    public float[] euler_angles;
    /** The parameters of the face mesh. */
    public float[] new_params;
    public String ret_face_bbox_norm_string;
    public String ret_face_keypoints_norm_string;
    public float[] padding_info;
    public float[] padding_info_correct;
    public String ret_face_keypoints_norm_correct_string;
    /** The transform that puts the clothes on the photo. */
    public float[] clothTransMatrix;
    /** The standard crop of the photo. */
    public float[] newStandardParams;
    /** The algorithm's stat text. */
    public String sta;
}
