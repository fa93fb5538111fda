package paint.removal;

import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import algorithm.AlgorithmResult2;
import appcontext.AppContextHolder;
import cms.CmsConfig;
import paint.OpenWindowParams;
import paint.params.DetectRegion;
import paintdata.PageConfig;

/**
 * The picture side of the paint window: writes masks to PNG files, builds the process chains of
 * the removals and detections, and reads the detected regions from a detection's answer.
 */
public class BitmapPairHelper {

    private final OpenWindowParams params;
    private final PaintViewModel viewModel;
    /** The mask a whole-picture remover runs with; null while the whole picture is meant. */
    @Nullable
    private Bitmap maskBitmap;
    private boolean paused;

    public BitmapPairHelper(OpenWindowParams params, PaintViewModel viewModel) {
        this.params = params;
        this.viewModel = viewModel;
    }

    /**
     * Writes the mask as a PNG file in the app's cache folder and gives its path with the PNG
     * bytes. Null for a missing mask or when the file cannot be written.
     */
    @Nullable
    public static Pair<String, byte[]> toMaskPair(@Nullable Bitmap mask) {
        if (mask == null || mask.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        mask.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] bytes = out.toByteArray();
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "paint_mask");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, UUID.randomUUID() + ".png");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(bytes);
        } catch (Exception e) {
            return null;
        }
        return new Pair<>(file.getAbsolutePath(), bytes);
    }

    @Nullable
    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public void setMaskBitmap(@Nullable Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    /**
     * Whether the function works on the page shown now (a brushed object removal) rather than on
     * the source picture with all masks so far.
     */
    public boolean isKeepSource(String op) {
        return "object_remover".equals(op) || "general_remover".equals(op);
    }

    /** The largest picture (in pixels) a removal is run on; CMS may change it. */
    public long getMaxLength() {
        return CmsConfig.getLong("cms_paint_max_length", 4096L * 4096L);
    }

    /** The chain of one removal, detection or check on one picture. */
    @Nullable
    public ProcessChain createProcessChain(String imgPath, String maskPath, String op, AlgorithmResult2 result,
                                           String processName, long maxLength, String algoName, String polygon) {
        return createMultiProcessChain(imgPath, null, maskPath, op, result, processName, maxLength, algoName, polygon);
    }

    /**
     * The chain of a removal on one picture, or on several pictures combined into one (imgPaths);
     * null when there is no picture at all, not even the one the window was opened with.
     */
    @Nullable
    public ProcessChain createMultiProcessChain(String imgPath, List imgPaths, String maskPath, String op,
                                                AlgorithmResult2 result, String processName, long maxLength,
                                                String algoName, String polygon) {
        if ((imgPaths == null || imgPaths.isEmpty()) && (imgPath == null || imgPath.isEmpty())) {
            // Without a given picture the chain runs on the picture the window was opened with.
            imgPath = params == null ? null : params.getEditPath();
            if (imgPath == null || imgPath.isEmpty()) {
                return null;
            }
        }
        return ProcessChain.of(new PaintRequestNode("paint_request", imgPath, imgPaths, maskPath, op, processName,
                maxLength, algoName, polygon));
    }

    /**
     * Reads "det_results" of a detection: per remover type, the regions with their id and outline
     * points relative to the picture. Types without regions are left out.
     */
    public Map<String, DetectRegion> parseDetectResults(@Nullable JSONObject json) {
        Map<String, DetectRegion> map = new HashMap<>();
        JSONObject results = json == null ? null : json.optJSONObject("det_results");
        if (results == null) {
            return map;
        }
        JSONArray types = results.names();
        if (types == null) {
            return map;
        }
        for (int i = 0; i < types.length(); i++) {
            String type = types.optString(i);
            JSONArray regions = results.optJSONArray(type);
            if (regions == null) {
                continue;
            }
            DetectRegion region = new DetectRegion(type);
            for (int j = 0; j < regions.length(); j++) {
                JSONObject item = regions.optJSONObject(j);
                JSONArray points = item == null ? null : item.optJSONArray("points");
                if (points == null || points.length() < 6) {
                    continue;
                }
                float[] values = new float[points.length()];
                for (int k = 0; k < values.length; k++) {
                    values[k] = (float) points.optDouble(k);
                }
                region.addShape(new PageConfig.Shape(item.optString("id", type + "_" + j), values));
            }
            if (!region.getShapes().isEmpty()) {
                map.put(type, region);
            }
        }
        return map;
    }

    /** Whether the detection found a watermark to remove. */
    public boolean hasWatermark(@Nullable JSONObject json) {
        DetectRegion region = parseDetectResults(json).get("watermark_remover");
        return region != null && !region.getShapes().isEmpty();
    }

    /** The window went to the background. */
    public void pause() {
        paused = true;
    }

    /** The window is shown again. */
    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }
}
