package app.circle.mine;

import androidx.annotation.NonNull;

import presenter.BasePage;
import presenter.BasePresenter;

public class MySpecialStateController extends BasePresenter {
    @Override
    public void onAttach(@NonNull BasePage fragment) {
        MyCirclePage page = (MyCirclePage) fragment;
        page.listWidget.registerItemViewFactory(2, new SpecialStateViewFactory(page));
    }

    @Override
    public void onDetach() {
    }
}
