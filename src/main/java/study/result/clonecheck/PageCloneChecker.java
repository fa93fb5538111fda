/*
 * A check presenter that fills a PaperPageData with values for many of its fields, clones it with
 * clonePage, and compares the copy against the original. Every check goes through recordCheck,
 * which reports a failing tag through onFailure without stopping, so one run lists every mismatch.
 * execute then sends a single overall result through onResult. Object-valued parts must be
 * distinct instances that still match by equals and by the type's own sameness method. Split
 * index, state and annotations are compared with ==.
 */
package study.result.clonecheck;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.data.MutableEditResultPage;
import com.alrivik.feature.study.edit.result.data.PageEditState;
import com.alrivik.feature.study.edit.result.data.PageUpdateResult;
import com.alrivik.feature.study.edit.result.data.PaperPageData;
import com.alrivik.feature.study.edit.result.data.RotationInfo;
import com.alrivik.feature.study.edit.result.data.SplitIndex;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter;
import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter.PresenterHandle;
import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter.PresenterInfo;
import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter.PresenterRequest;
import com.alrivik.feature.study.edit.antitheftwm.WaterMarkParams;
import com.alrivik.feature.study.paper.AntiTheftLayer;
import com.alrivik.feature.study.paper.LogicLayer;
import com.alrivik.feature.study.paper.SignLayer;

import app.edit.config.HandwriteRemoveOperation;
import app.edit.config.ImageSource;
import app.edit.config.RemovalKey;
import app.edit.config.RequestSignature;
import app.edit.config.SignStroke;
import app.edit.config.TextFixOperation;
import app.edit.config.WatermarkRemoveOperation;
import app.signedit.handlers.CropRect;

import paper.page.PageSetting;
import study.split.core.Matcher2;

import java.util.Collections;

/**
 * 用于验证页面数据直接赋值后和原值的各项信息是否完全一样
 */
public class PageCloneChecker implements EditStepPresenter {

    /**
     * Only ever set to true in this class, so once a check fails, later execute calls on the same
     * instance also end with fail.
     */
    private boolean hasFailure = false;

    /**
     * Name and group returned by getInfo, both fixed at construction.
     */
    private final PresenterInfo info = new PresenterInfo("UC2:PageInfo Clone", "UC2");

    /**
     * Left empty because the presenter holds nothing beyond its two fields.
     */
    @Override
    public void release() {

    }

    /**
     * Builds a signature whose single param and ordered entry both carry value, so the result,
     * correct, static, remote and rectified requests each differ.
     */
    private static RequestSignature buildTestParams(String value) {
        return new RequestSignature.SignatureBuilder("test").putParam("test", value).addOrdered(value).build();
    }

    /**
     * Picks one Matcher2 part out of a page, so compareResults can run the same checks on any
     * part.
     */
    interface Extractor<T extends Matcher2> {
        T map(MutableEditResultPage page);
    }

    /**
     * Both pages must yield a non-null part before the other three checks run: distinct instance,
     * equals and isSameAs. Each check calls map again, so the identity check relies on map
     * returning the same object on repeated calls. Tags are the given tag plus a suffix; for
     * example, "remote1" is reported when the clone's remote part is the origin's object.
     */
    private <T extends Matcher2> void compareResults(Extractor<T> extractor, MutableEditResultPage origin, MutableEditResultPage clone, String tag, PresenterHandle callback) {
        recordCheck(extractor.map(clone) != null, tag + "_should_not_null_clone", callback);
        recordCheck(extractor.map(origin) != null, tag + "_should_not_null_origin", callback);
        if (extractor.map(clone) != null && extractor.map(origin) != null) {
            recordCheck(extractor.map(clone) != extractor.map(origin), tag + "1", callback);
            recordCheck(extractor.map(clone).equals(extractor.map(origin)), tag + "2", callback);
            recordCheck(extractor.map(clone).isSameAs(extractor.map(origin)), tag + "3", callback);
        }
    }

    /**
     * Only failures are recorded and reported; passing checks are silent.
     */
    private void recordCheck(boolean actual, String msg, PresenterHandle callback) {
        if (!actual) {
            hasFailure = true;
            callback.onFailure(msg);
        }
    }

    /**
     * The request argument is not read; every input is built inside this method.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void execute(@NonNull PresenterRequest request, @NonNull PresenterHandle callback) {
        // 模拟原始页面数据
        PaperPageData origin = new PaperPageData("123");

        {
            // 构建详细数据
            // 接口参数
            ExpectPageState<?> expectPageState = new ExpectPageState<>(origin.getPageId());
            // A3_HD is also used below as the key of the source request.
            expectPageState.getImageSource().setValue(new ImageSource(OriginImageType.A3_HD));
            expectPageState.getRemovalKey().setValue(new RemovalKey("local_edit", new RequestSignature.SignatureBuilder("111").addOrdered("test").build()));
            // 匿水印
            WaterMarkParams waterMarkParams = new WaterMarkParams();
            waterMarkParams.setText("test");
            expectPageState.getAntiTheftLayer().setValue(new AntiTheftLayer(waterMarkParams));
            // 橡皮檫
            expectPageState.getHandwriteRemove().setValue(new HandwriteRemoveOperation());
            // 去水印
            expectPageState.getWatermarkRemove().setValue(new WatermarkRemoveOperation());
            // 字帖修复
            expectPageState.getTextFix().setValue(new TextFixOperation());
            // 滤镜
            expectPageState.getFilterConfig().setValue(new FilterConfig(false, 16));
            // 签名
            SignStroke s = SignStroke.create(new CropRect("test_path", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), 1, 1), 1, 1);
            expectPageState.getSignLayer().setValue(new SignLayer(Collections.singletonList(s)));
            // 检测数据
            RotationInfo rotationInfo = new RotationInfo(true, 100);
            expectPageState.setRotationInfo(rotationInfo);
            // 滤镜数据
            FilterModel filterModel = new FilterModel(new float[]{0, 1, 2, 3, 4, 5, 6, 7}, 0);
            expectPageState.setFilterModel(filterModel);
            // Applies the expected state to origin; the rotation info and filter model are also
            // set directly on origin below.
            origin.applyExpectState(expectPageState);

            // An edit state built from an eight-value array and set on origin further down.
            PageEditState state = new PageEditState(new float[]{0, 0, 1, 1, 0, 0, 1, 1});

            origin.setResultRequest(buildTestParams("result"));
            origin.setCorrectRequest(buildTestParams("correct"));
            origin.setStaticRequest(buildTestParams("static"));
            origin.setRemoteRequest(buildTestParams("remote"));
            origin.setRectifiedRequest(buildTestParams("rectified"));

            // The source request is keyed by an ImageSource of type A3_HD and reuses the "remote"
            // value.
            origin.putSourceRequest(new ImageSource(OriginImageType.A3_HD), buildTestParams("remote"));
            origin.updateRotationInfo(rotationInfo);
            origin.setUpdateResult(PageUpdateResult.UPDATED);
            origin.setFilterConfig(new FilterConfig(true, 5));
            origin.setSplitIndex(SplitIndex.SPLIT_START);
            origin.setEditState(state);
            origin.setPageSetting(new PageSetting(20));
            origin.updateFilterModel(filterModel);

            // Region and shape layers come from the expected state, and the loops below compare
            // them one by one.
            origin.setRegionLayers(expectPageState.getRegionLayers());
            origin.setShapeLayers(expectPageState.getShapeLayers());
        }

        // 克隆页面数据
        MutableEditResultPage clone = origin.clonePage();

        // 结果校验&记录
        recordCheck(clone != origin, "equal1", callback);
        // The paper config must be a new instance that is still equal by equals and by
        // isSameConfig; all three checks report under "result1".
        recordCheck(clone.getPaperConfig() != origin.getPaperConfig(), "result1", callback);
        recordCheck(clone.getPaperConfig().equals(origin.getPaperConfig()), "result1", callback);
        recordCheck(clone.getPaperConfig().isSameConfig(origin.getPaperConfig()), "result1", callback);
        // One compareResults call per Matcher2 part, each with its own tag prefix.
        compareResults(new ResultExtractor(), origin, clone, "result", callback);
        compareResults(new StaticExtractor(), origin, clone, "static", callback);
        compareResults(new RemoteExtractor(), origin, clone, "remote", callback);
        compareResults(new CorrectExtractor(), origin, clone, "correct", callback);
        compareResults(new OriginExtractor(), origin, clone, "origin", callback);
        compareResults(new OriginStateExtractor(), origin, clone, "origin_state", callback);
        compareResults(new FilterExtractor(), origin, clone, "filter", callback);
        compareResults(new DetectRectExtractor(), origin, clone, "detect_rect", callback);
        compareResults(new CropExtractor(), origin, clone, "crop", callback);
        compareResults(new RotationExtractor(), origin, clone, "rotation", callback);

        // These three pass only when the clone holds the very same value, which for objects means
        // the same reference.
        recordCheck(clone.getSplitIndex() == origin.getSplitIndex(), "split", callback);
        recordCheck(clone.getState() == origin.getState(), "state", callback);
        recordCheck(clone.getAnnotations() == origin.getAnnotations(), "detect_rotate", callback);
        // The region list itself must be a new list of the same size.
        recordCheck(clone.getRegions() != origin.getRegions(), "local_effect1", callback);
        recordCheck(clone.getRegions().size() == origin.getRegions().size(), "local_effect2", callback);
        // Walks both lists using the clone's size; each layer must be a new object that still
        // matches by isSameLayer and equals, tagged with its layer type plus 1, 2 or 3.
        for (int i = 0; i < clone.getRegions().size(); i++) {
            LogicLayer<?> s = clone.getRegions().get(i), o = origin.getRegions().get(i);
            recordCheck(s != o, s.getLayerType() + "1", callback);
            recordCheck(s.isSameLayer(o), s.getLayerType() + "2", callback);
            recordCheck(s.equals(o), s.getLayerType() + "3", callback);
        }
        // Shape layers get the same three checks as regions and reuse the local_effect tags.
        recordCheck(clone.getShapes() != origin.getShapes(), "local_effect1", callback);
        recordCheck(clone.getShapes().size() == origin.getShapes().size(), "local_effect2", callback);
        for (int i = 0; i < clone.getShapes().size(); i++) {
            LogicLayer<?> s = clone.getShapes().get(i), o = origin.getShapes().get(i);
            recordCheck(s != o, s.getLayerType() + "1", callback);
            recordCheck(s.isSameLayer(o), s.getLayerType() + "2", callback);
            recordCheck(s.equals(o), s.getLayerType() + "3", callback);
        }


        // hasFailure decides the final result: one failed "split" check still gives
        // onResult(false, "fail"), after all the other checks have run.
        if (hasFailure) {
            callback.onResult(false, "fail");
        } else {
            callback.onResult(true, "success");
        }
    }

    /**
     * Returns the same PresenterInfo instance on every call.
     */
    @NonNull
    @Override
    public PresenterInfo getInfo() {
        return info;
    }
}
