package com.alrivik.feature.study.main.detector.qsdetector;

import android.text.TextUtils;

import com.ucweb.common.util.network.URLUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The codes that the QR detector found in one frame or image. The first item is the one the
 * toast and the open actions work on; several items mean the user has to choose.
 */
public class QRDetectResult {

    /** A camera frame as the realtime detector hands it over with its result. */
    public static class ImageFrame {
        public byte[] data;
        public int width;
        public int height;
        public int rotation;

        public ImageFrame() {
        }

        public ImageFrame(byte[] data, int width, int height, int rotation) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.rotation = rotation;
        }
    }

    public List<QRDetectResultItem> items = new ArrayList<>();

    /** Whether the phone vibrates when this result is first shown. */
    public boolean vibrate;

    /** Index into {@link #items} of the code the detector rated best, or -1. */
    public int bestIndex = -1;

    public boolean hasResult() {
        return items != null && !items.isEmpty();
    }

    public boolean hasBestItem() {
        return items != null && bestIndex >= 0 && bestIndex < items.size() && items.get(bestIndex) != null;
    }

    public QRDetectResultItem getBestItem() {
        return hasBestItem() ? items.get(bestIndex) : null;
    }

    public QRDetectResultItem getFirstItem() {
        return hasResult() ? items.get(0) : null;
    }

    public boolean isSingle() {
        return items != null && items.size() == 1;
    }

    /** A result is valid when its first code decoded to some content. */
    public boolean isValid() {
        QRDetectResultItem first = getFirstItem();
        return first != null && !TextUtils.isEmpty(first.getContent());
    }

    /** The content of the first code, or null. */
    public String getContent() {
        QRDetectResultItem first = getFirstItem();
        return first != null ? first.getContent() : null;
    }

    /** Whether the first code holds a web address. */
    public boolean isUrl() {
        return URLUtil.isUrl(getContent());
    }

    /** Whether the first code can be opened: a web address or a link with a scheme of its own. */
    public boolean isVisitable() {
        String content = getContent();
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        if (isUrl()) {
            return true;
        }
        String trimmed = content.trim();
        int schemeEnd = trimmed.indexOf("://");
        return schemeEnd > 0 && trimmed.indexOf(' ') < 0 && trimmed.substring(0, schemeEnd).matches("[A-Za-z][A-Za-z0-9+.-]*");
    }

    /** Two results are the same when they hold the same codes in the same order. */
    public boolean isSame(QRDetectResult other) {
        if (other == null) {
            return false;
        }
        List<QRDetectResultItem> mine = items != null ? items : new ArrayList<>();
        List<QRDetectResultItem> theirs = other.items != null ? other.items : new ArrayList<>();
        if (mine.size() != theirs.size()) {
            return false;
        }
        for (int i = 0; i < mine.size(); i++) {
            QRDetectResultItem a = mine.get(i);
            QRDetectResultItem b = theirs.get(i);
            if (a == null ? b != null : !a.isSame(b)) {
                return false;
            }
        }
        return true;
    }

    public boolean isSameAs(QRDetectResult other) {
        return isSame(other);
    }

    /**
     * Puts the result in the form its users expect: empty or null items are dropped, both content
     * fields of each item hold the decoded value, and rect bounds are kept within the frame.
     */
    public void normalize() {
        if (items == null) {
            items = new ArrayList<>();
            bestIndex = -1;
            return;
        }
        QRDetectResultItem best = getBestItem();
        List<QRDetectResultItem> kept = new ArrayList<>();
        for (QRDetectResultItem item : items) {
            if (item == null || TextUtils.isEmpty(item.getContent())) {
                continue;
            }
            String value = item.getContent();
            item.content = value;
            item.text = value;
            if (item.codeType == null) {
                item.codeType = QRDetectResultItem.QRCodeType.QR_BAR;
            }
            if (item.rect != null) {
                for (int i = 0; i < item.rect.length; i++) {
                    item.rect[i] = Math.max(0f, Math.min(1f, item.rect[i]));
                }
            }
            kept.add(item);
        }
        items.clear();
        items.addAll(kept);
        bestIndex = best != null ? items.indexOf(best) : -1;
    }
}
