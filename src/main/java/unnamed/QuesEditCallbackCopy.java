/*
 * Behaves exactly like QuesEditCallback: the page group result is ignored and the view model's
 * onContextUpdate runs.
 */
package unnamed;

import com.alrivik.feature.study.main.practice.capture.PageResultCallback;
import com.alrivik.feature.study.main.practice.model.QuesPageGroup;

public final class QuesEditCallbackCopy implements PageResultCallback {
    final QuesEditWindowVModel viewModel;

    @Override // com.alrivik.feature.study.main.practice.capture.PageResultCallback
    public void onResult(QuesPageGroup result) {
        this.viewModel.onContextUpdate();
    }

    QuesEditCallbackCopy(QuesEditWindowVModel viewModel) {
        this.viewModel = viewModel;
    }
}
