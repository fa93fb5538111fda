package scanresult;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.PageDependencies;

import app.scan.edit.ScanTarget;
import app.scan.model.PaperPageNode;

/**
 * Builds the result pages of one book capture: one page, or the two pages of a spread (in
 * reading order), each from the captured node.
 */
public interface PageResultGenerator extends ScanTarget {

    @NonNull
    Pair<PaperResultPage.PaperPageProxy, PaperResultPage.PaperPageProxy> buildPairResult(@NonNull PaperPageNode node, @NonNull PageDependencies dependencies);

    @NonNull
    PaperResultPage.PaperPageProxy buildSingleResult(@NonNull PaperPageNode node, @NonNull PageDependencies dependencies);
}
