/*
 * Turns a crop result's stored quad data into a CropQuad and passes it on, paired with a null crop
 * result. When parsing yields nothing, it falls back to the whole unit square.
 */
package app.study.process;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.scan.model.CropQuad;
import app.scan.model.CropResult;
import edit.smartdet.CropQuadParser;

public class DefaultQuadNode extends IProcessNode<CropResult, Pair<CropQuad, CropResult>, CropResult> {

    public DefaultQuadNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<CropResult> context,
                                @NonNull CropResult data,
                                @NonNull ResultCallback<Pair<CropQuad, CropResult>, CropResult> callBack) {
        float[] quads = CropQuadParser.parseCropQuad(data.getQuadData());
        // The fallback lists x,y pairs (0,0), (1,0), (1,1), (0,1), going around the edge of the
        // unit square.
        if (quads == null) {
            quads = new float[]{0, 0, 1, 0,
                    1, 1, 0, 1};
        }
        callBack.onResult(true, context, new Pair<>(new CropQuad(quads), null));
    }
}
