package app.novel.bridge;

import auth.sms.UserInfoListener;
import com.uc.application.novel.user.ConductCallback;
import com.uc.application.novel.user.UserConductResp;
import com.alrivik.feature.novel.net.userconduct.UserConductRequestManager;
import conduct.ConductRequestListener;

import java.util.List;

/**
 * 用户行为桥接类，请求用户行为数据并将结果转交给回调
 */
public class UserConductBridge implements UserInfoListener {
    /**
     * 请求用户行为数据
     *
     * @param actValue       请求参数
     * @param resultCallback 结果回调接口，返回用户行为相关信息
     */
    @Override
    public void onUserLoaded(String actValue, ConductCallback resultCallback) {
        // 调用用户行为请求管理器发起请求，并设置回调处理
        UserConductRequestManager.getInstance().reportDeliveryActivation(actValue, new ConductRequestListener() {
            /**
             * 请求成功时的回调处理
             *
             * @param userArray 用户行为结果列表
             */
            @Override
            protected void onSuccess(List<UserConductResp.ConductResult> userArray) {
                // 请求成功，通知外部回调
                resultCallback.onSuccess(userArray);
            }

            /**
             * 请求失败时的回调处理
             *
             * @param code 错误码
             * @param msg  错误信息
             */
            @Override
            protected void onFailure(int code, String msg) {
                // 请求失败，通知外部回调
                resultCallback.onError(code, msg);
            }
        });
    }
}
