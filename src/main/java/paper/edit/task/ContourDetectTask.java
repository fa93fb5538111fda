/*
 * Detects a document contour on a page and, when one is found, posts a highlight guide to the
 * preview's dialog queue. The constructor enables detection only when auto-crop is on and either
 * some filter tab is recommended or some toolbar item is visible. Each task runs a chain in which
 * ShowImagePairNode supplies the cache key and local path, ContourRequestNode turns them into a
 * contour request, ErrorHandlingNode follows and ContourParseNode turns the JSON reply into a
 * HighLightGuide. deliverResult shows the guide, and the static contourFound flag then stops
 * further detection in every instance except in dev releases.
 */
package paper.edit.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.edit.EditFilterHelper;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.domain.model.PaperModel;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.tool.EditToolBar;
import com.alrivik.feature.study.edit.view.filter.FilterItem;

import app.cloud.request.ErrorHandlingNode;
import app.edit.config.HandwriteRemoveOperation;
import app.edit.config.UploadData;
import app.edit.config.WatermarkRemoveOperation;
import app.editresult.ResultItemWrapper;
import app.scan.model.CropResult;

import org.json.JSONObject;

public class ContourDetectTask extends AbstractPaperTaskScheduler {
    private final FilterSession editState;
    /**
     * Static and shared by all instances: once any guide is posted, canDetect returns false
     * everywhere outside dev releases, and nothing in this class sets it back.
     */
    private static boolean contourFound = false;

    public ContourDetectTask(CyleRioContext context) {
        super(context, null);
        editState = context.getFilterStore();
        // Either loop can set support; the second loop runs even after the first has set it, which
        // does not change the result.
        boolean support = false;
        for (FilterItem item : editState.getTabs()) {
            if (item.isRecommended()) {
                support = true;
                break;
            }
        }
        for (EditToolBar.EditToolBarItem item : context.getFilterStore().getToolbarItems()) {
            if (item.isVisible()) {
                support = true;
                break;
            }
        }

        // With two booleans, & gives the same result as &&; both sides are already computed.
        enabled = context.isAutoCrop() & support;
    }

    /**
     * Reads the tail node's output once with consume and posts it only if it is a HighLightGuide.
     * A recommended tab at the guide's index shows it when the context has no result data yet.
     * Otherwise, or when the tab is not recommended, the guide is still shown if the session has a
     * brightening or enhance item.
     */
    public static void deliverResult(ContourDetectTask owner, PaperImagePreviewViewModel preview, boolean enabled, IProcessNode tail) {
        if (owner.canDetect() && tail != null) {
            Object object = tail.consume();
            if (object instanceof HighLightGuide) {
                int index = ((HighLightGuide) object).getIndex();
                FilterSession session = owner.editState;
                FilterItem item = session.getTab(index);
                if (item != null && item.isRecommended()) {
                    if (owner.editContext.getResultData() == null) {
                        // Set before posting, so pages submitted later fail canDetect and are not
                        // detected.
                        contourFound = true;
                        preview.getDialogQueue().post((HighLightGuide) object);
                        return;
                    }
                }
                if (session.hasBrighteningItem() || session.hasEnhanceItem()) {
                    contourFound = true;
                    preview.getDialogQueue().post((HighLightGuide) object);
                    return;
                }
            }
        }

    }

    /**
     * Dev releases always detect and ignore the one-time flag.
     */
    private boolean canDetect() {
        if (ReleaseConfig.isDevRelease()) {
            return true;
        }
        return !contourFound;
    }

    @Override
    @NonNull
    protected PaperNodeTask createTask(@NonNull PaperImagePreviewViewModel<PaperResultPage> preview) {
        // Each node casts its input to the type the node before it emits: ContourRequestNode casts
        // the Pair from ShowImagePairNode, and ContourParseNode casts a CropResult.
        ProcessChain chain = ProcessChain.of(new ShowImagePairNode(this, "get_show", preview))
                .then(new ContourRequestNode("c_req_param"))
                .then(new ErrorHandlingNode<>())
                .then(new ContourParseNode("parse").setEnableCacheOutput(true));
        PaperNodeTask task;
        task = new PaperNodeTask(chain);
        task.setTag(EditFilterHelper.getDocType(editContext.getBizId()));
        task.setPaperId("contour_det");
        task.setInput(new ResultItemWrapper(preview.getPageInfo()));
        // BackClickListener is attached in addition to the completion listener that submitTask
        // adds.
        task.addListener(new BackClickListener(this, preview));
        return task;
    }

    @Override
    protected boolean shouldRun() {
        if (editContext != null) {
            return enabled && editContext.isAutoCrop();
        } else {
            return enabled;
        }
    }

    @Override
    protected boolean isEligible(@NonNull PaperImagePreviewViewModel<PaperResultPage> preview) {
        // A page qualifies only if it has a filter config whose type is none of the three excluded
        // values, has no handwriting- or watermark-removal shape, and canDetect is true.
        PaperModel model = preview.getPageInfo().getPaperModel();
        if (model.getFilterConfig() == null) {
            return false;
        }
        FilterConfig config = model.getFilterConfig();
        // these filter types are not run through contour detection
        if (config != null) {
            if (config.getType() == 64) {
                return false;
            }
            if (config.getType() == 1024) {
                return false;
            }
            if (config.getType() == 2073) {
                return false;
            }
        }
        for (UploadData data : preview.getPageInfo().getInfo().getShapes()) {
            // Exact class comparison, so subclasses of these operations do not exclude the page.
            if (data.getClass() == HandwriteRemoveOperation.class) {
                return false;
            }
            if (data.getClass() == WatermarkRemoveOperation.class) {
                return false;
            }
        }
        return canDetect();
    }

    public static class ContourParseNode extends IProcessNode {

        public ContourParseNode(String name) {
            super(name);
        }

        @Override
        protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
            // A missing JSON reply or an invalid contour ends the chain as a success with no
            // output, so deliverResult finds no guide; only a failed guide creation reports
            // failure.
            CropResult result = (CropResult) input;
            JSONObject jsonObject = result.getJsonResult();
            if (jsonObject == null) {
                callback.onResult(true, context, null);
                return;
            }
            ContourInfo info = ContourInfo.parse(jsonObject);
            // The image path is read from the result's params; a non-String or empty value yields
            // no guide.
            Object object = result.getParams().get("imagePath");
            String imagePath = null;
            if (object instanceof String) {
                imagePath = (String) object;
            }
            if (info != null && info.isValid() && !TextUtils.isEmpty(imagePath)) {
                HighLightGuide guide = HighLightGuide.create(info);
                if (guide != null) {
                    guide.setImagePath(imagePath);
                }
                callback.onResult(guide != null, context, guide);
            } else {
                callback.onResult(true, context, null);
            }
        }
    }
}
