/*
 * Maps a share-picture action alias to the camera sub-tab to open. Five aliases have a tab, so
 * "share_pic_action_scan_pdf" and any unknown alias come back as null.
 */
package sharepic;

import com.alrivik.feature.study.home.tab.CameraSubTabID;

public class ActionTabMapper {
    public static final CameraSubTabID resolveTab(String action) {
        // A null action makes the String switch throw NullPointerException. Note that "scan_edit"
        // maps to PAPER_SCAN, while "scan_paper" maps to PAPER.
        switch (action) {
            case "share_pic_action_scan_eraser":
                return CameraSubTabID.PAINT_REMOVE;

            case "share_pic_action_scan_word":
                return CameraSubTabID.WORD;

            case "share_pic_action_scan_pictureword":
                return CameraSubTabID.PICTURE_WORD;

            case "share_pic_action_scan_paper":
                return CameraSubTabID.PAPER;

            case "share_pic_action_scan_edit":
                return CameraSubTabID.PAPER_SCAN;

            default:
                return null;
        }
    }
}
