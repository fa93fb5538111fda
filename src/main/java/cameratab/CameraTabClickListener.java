package cameratab;

/**
 * Told when a top tab of the study camera (one of the topic tab's mode sub tabs) is clicked.
 */
public interface CameraTabClickListener {

    void onTabItemClick(CameraTabInfo info);
}
