/*
 * Declares the edit-result side of a page on top of PaperNodeBase: a request that can be read or
 * rebuilt (rebuilding may throw), its image paths, typed session features, page info, the page
 * controller and a released flag.
 */
package app.paper.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.EditResultSession;
import com.alrivik.feature.study.edit.result.data.EditResultPage;

import java.util.List;

import paper.page.PaperRequest;

public interface PaperEditor extends PaperNodeBase {

    @NonNull
    PaperRequest getResult();

    PaperRequest buildResult() throws Exception;

    List<String> getImagePaths();

    <T extends EditResultSession> T getFeature(Class<T> sessionClass);

    EditResultPage getInfo();

    @NonNull
    PaperPageController getController();

    boolean isReleased();
}
