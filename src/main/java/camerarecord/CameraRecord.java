package camerarecord;

import com.alrivik.feature.study.edit.recover.dbflow.detail.ImageItem;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import recoverdb.TaskRequest;

/** The camera records kept for recovery. */
public final class CameraRecord {

    private CameraRecord() {
    }

    /**
     * One saved camera session that can be recovered: its session row, all of its images, the OCR
     * requests of each image (keyed by image id, in image order), and what recovery picked from
     * them — the images that can be recovered and the OCR request chosen for them.
     */
    public static class CameraRecordInfo {
        private final SessionItem session;
        private final List<ImageItem> allImages;
        private final LinkedHashMap<String, List<TaskRequest>> ocrItemMap;
        private List<ImageItem> recoverImages;
        private TaskRequest selectedOcrItem;

        public CameraRecordInfo(SessionItem session, List<ImageItem> allImages,
                                LinkedHashMap<String, List<TaskRequest>> ocrItemMap) {
            this.session = session;
            this.allImages = allImages;
            this.ocrItemMap = ocrItemMap;
        }

        public SessionItem getSession() {
            return session;
        }

        public List<ImageItem> getAllImages() {
            return allImages;
        }

        public LinkedHashMap<String, List<TaskRequest>> getOcrItemMap() {
            return ocrItemMap;
        }

        /** The OCR requests of the image; an empty list when it has none. */
        public List<TaskRequest> getOcrItems(String imageId) {
            if (ocrItemMap == null) {
                return Collections.emptyList();
            }
            List<TaskRequest> items = ocrItemMap.get(imageId);
            return items != null ? items : Collections.emptyList();
        }

        /** The images recovery keeps; null until the recovery policy has chosen them. */
        public List<ImageItem> getRecoverImages() {
            return recoverImages;
        }

        public void setRecoverImages(List<ImageItem> recoverImages) {
            this.recoverImages = recoverImages;
        }

        public TaskRequest getSelectedOcrItem() {
            return selectedOcrItem;
        }

        public void setSelectedOcrItem(TaskRequest selectedOcrItem) {
            this.selectedOcrItem = selectedOcrItem;
        }
    }
}
