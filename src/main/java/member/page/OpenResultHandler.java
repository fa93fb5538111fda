package member.page;

import com.norveza.platform.member.model.bean.MemberOpenResult;

import app.member.order.MemberOpenCallback;

import locator.ServiceLocator;

import memberhost.NetworkUtils;

/**
 * 开通结果的处理类，用于接收结果，然后通知对应的视图，特定结果码时重新加载会员页
 */
public final class OpenResultHandler implements MemberOpenCallback {

    public final MemberPagePresenter presenter;

    public OpenResultHandler(MemberPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResult(MemberOpenResult result) {
        MemberPagePresenter paperPresenter = this.presenter;
        ServiceLocator.get(MemberPageView.class).onOpenResult(result);
        if ("472".equals(result.getCode()) || "473".equals(result.getCode())) {
            NetworkUtils.runInBackground(() -> MemberPagePresenter.loadMemberPage(paperPresenter));
        }
    }
}
