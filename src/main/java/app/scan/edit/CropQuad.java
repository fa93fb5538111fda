package app.scan.edit;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.data.PageEditState;
import com.alrivik.feature.study.edit.result.data.SplitIndex;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.paper.BookSplitNode;
import com.alrivik.feature.study.edit.task.process.paper.SmartDetMode;

import app.scan.model.BitmapHolder;
import edit.smartdet.SmartDetResult;
import scan.PagePair;
import scanedit.SplitCornerPoints;

/**
 * The last step of a page pair's split chain: the crop quads of the two pages, from the detected
 * split (left/right or top/bottom), or from the fixed page regions when nothing usable was
 * detected (a shot wider than tall splits left/right, any other top/bottom), are set on the pair's
 * pages as their crop and edit state. As in the book splitter, a first page marked SPLIT_END takes
 * the second region.
 */
public class CropQuad extends IProcessNode<Pair<SmartDetResult, BitmapHolder>, PagePair, PagePair> {

    public CropQuad(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<PagePair> context, Pair<SmartDetResult, BitmapHolder> input,
                                @NonNull ResultCallback<PagePair, PagePair> callback) {
        PagePair pair = context.globalData;
        SmartDetResult result = input != null ? input.first : null;
        float[] first = new float[8];
        float[] second = new float[8];
        if (result != null && result.getMode() == SmartDetMode.LEFT_RIGHT) {
            SmartDetResult.remapPoints(first, result.getPoints(), SmartDetResult.CORNER_INDICES_QUAD_A);
            SmartDetResult.remapPoints(second, result.getPoints(), SmartDetResult.CORNER_INDICES_QUAD_B);
        } else if (result != null && result.getMode() == SmartDetMode.TOP_BOTTOM) {
            SmartDetResult.remapPoints(first, result.getPoints(), SmartDetResult.CORNER_INDICES_TOP_BOTTOM);
            SmartDetResult.remapPoints(second, result.getPoints(), SmartDetResult.CORNER_INDICES_LEFT_RIGHT);
        } else {
            BitmapHolder image = input != null ? input.second : null;
            boolean wide = image != null && image.getBitmap() != null
                    && image.getBitmap().getWidth() > image.getBitmap().getHeight();
            BookSplitNode.Mode mode = wide ? BookSplitNode.Mode.LEFT_RIGHT : BookSplitNode.Mode.TOP_BOTTOM;
            first = SplitCornerPoints.firstCorners(mode);
            second = SplitCornerPoints.secondCorners(mode);
        }
        if (pair.oldPage.getInfo().getSplitIndex() != SplitIndex.SPLIT_END) {
            applyCorners(pair.oldPage, first);
            applyCorners(pair.newPage, second);
        } else {
            applyCorners(pair.newPage, first);
            applyCorners(pair.oldPage, second);
        }
        callback.onResult(true, context, pair);
    }

    private static void applyCorners(PaperPageModelInternal page, float[] corners) {
        synchronized (page.getLock()) {
            page.getExpectState().setCropRect(new FilterModel(corners, 0));
            page.getInfo().setPageData(new PageEditState(corners));
        }
    }
}
