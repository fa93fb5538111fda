package paper.edit.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperImageType;

import org.json.JSONObject;

/**
 * The result of contour detection on a page: the image type of the filter that would fix what was
 * found, and the mask and guide data that the highlight animation draws. The tree names no JSON
 * keys for this result, so the fields are read under their own names in snake_case
 * ("image_type", "mask_data", "guide_data").
 */
public class ContourInfo {
    @PaperImageType
    private final int imageType;
    @Nullable
    private final String maskData;
    @Nullable
    private final String guideData;

    public ContourInfo(@PaperImageType int imageType, @Nullable String maskData, @Nullable String guideData) {
        this.imageType = imageType;
        this.maskData = maskData;
        this.guideData = guideData;
    }

    /** Null when the object is null. */
    @Nullable
    public static ContourInfo parse(@Nullable JSONObject json) {
        if (json == null) {
            return null;
        }
        return new ContourInfo(json.optInt("image_type", PaperImageType.TYPE_UNKNOWN),
                optString(json, "mask_data"), optString(json, "guide_data"));
    }

    @Nullable
    private static String optString(@NonNull JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    /** A result names a filter that the guide can point at and carries a mask to highlight. */
    public boolean isValid() {
        return (imageType == PaperImageType.TYPE_REMOVE_WATERMARK
                || imageType == PaperImageType.TYPE_WIPE_WRITE
                || imageType == PaperImageType.REMOVE_ANSWER)
                && !TextUtils.isEmpty(maskData);
    }

    @PaperImageType
    public int getImageType() {
        return imageType;
    }

    @Nullable
    public String getMaskData() {
        return maskData;
    }

    @Nullable
    public String getGuideData() {
        return guideData;
    }
}
