/*
 * Page result callback that ignores the delivered page group and only tells the edit window's view
 * model that its context changed.
 */
package unnamed;

import com.alrivik.feature.study.main.practice.capture.PageResultCallback;
import com.alrivik.feature.study.main.practice.model.QuesPageGroup;

public final class QuesEditCallback implements PageResultCallback {
    final QuesEditWindowVModel viewModel;

    @Override // com.alrivik.feature.study.main.practice.capture.PageResultCallback
    public void onResult(QuesPageGroup result) {
        this.viewModel.onContextUpdate();
    }

    QuesEditCallback(QuesEditWindowVModel viewModel) {
        this.viewModel = viewModel;
    }
}
