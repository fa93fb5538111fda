package posedata;

/**
 * One pose of the pose photo camera's pose menu: the payload of the editor's "photoSize" event
 * (CertificateEditState.PHOTO_SIZE_KEY) when a pose is picked.
 */
public class PoseItem {
}
