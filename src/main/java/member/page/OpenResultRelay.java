package member.page;

import com.norveza.platform.member.model.bean.MemberOpenResult;

import app.member.order.MemberOpenCallback;

import locator.ServiceLocator;

/**
 * 开通结果的中继类，用于接收结果，然后通知对应的视图
 *
 */
public final class OpenResultRelay implements MemberOpenCallback {

    @Override
    public final void onResult(MemberOpenResult result) {
        ServiceLocator.get(MemberPageView.class).onOpenResult(result);
    }
}
