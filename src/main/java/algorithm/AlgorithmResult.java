package algorithm;

import androidx.annotation.Nullable;

import capture.CaptureMeta;

/**
 * The image a processing chain works on (the chain's global data), under the name the scan, OCR,
 * sign and share code use: {@link AlgorithmResult2} plus the tagging and capture members they call.
 */
public class AlgorithmResult extends AlgorithmResult2 {

    private CaptureMeta metaSource;
    private Object photoSource;

    public AlgorithmResult() {
        super();
    }

    /** Tags the image with a value (e.g. scan_source_id); a null key or value tags nothing. */
    public void put(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        putExtra(key, value);
    }

    /** Same as {@link #put(String, String)}; used for the chain's params such as r_url. */
    public void putParam(String key, String value) {
        put(key, value);
    }

    /** The image's uploaded URL (null until it is set). */
    public String getImageUrl() {
        return getUrl();
    }

    @Override
    public void setMetaSource(@Nullable CaptureMeta metaSource) {
        super.setMetaSource(metaSource);
        this.metaSource = metaSource;
    }

    @Nullable
    public CaptureMeta getMetaSource() {
        return metaSource;
    }

    /** Where the photo came from, as the capture request gives it. */
    public Object getPhotoSource() {
        return photoSource;
    }

    public void setPhotoSource(Object photoSource) {
        this.photoSource = photoSource;
    }
}
