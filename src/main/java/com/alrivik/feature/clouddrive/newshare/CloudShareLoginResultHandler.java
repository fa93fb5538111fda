/*
 * Reacts to a login result: a null result does nothing, a success can return early, a success or
 * an existing account opens the Flutter app with the user's id and nickname, and any other result
 * goes to CloudShareHelper2.handleLoginResult on the UI thread.
 */
package com.alrivik.feature.clouddrive.newshare;

import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.tornevo.TorneVoHelper;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import functional.Callback2;
import kotlin.Unit;
import login.LoginResult;
import login.UserInfo;
import messaging.MessageCenter;

public final class CloudShareLoginResultHandler implements Callback2 {

    /**
     * When true, a successful login returns before any reset or message.
     */
    public final boolean skipIfSuccess;

    public final String from;

    public CloudShareLoginResultHandler(boolean skipIfSuccess, String from) {
        this.skipIfSuccess = skipIfSuccess;
        this.from = from;
    }

    @Override
    public final Object invoke(Object obj) {
        LoginResult result = (LoginResult) obj;
        if (result != null) {
            if (result.isSuccess() && this.skipIfSuccess) {
                return Unit.INSTANCE;
            }
            // Runs for every non-null result that did not take the early return, before either
            // branch.
            TorneVoHelper.reset();
            if (result.isSuccess() || result.hasAccount()) {
                MessageCenter messageCenter = MessageCenter.getInstance();
                int msgId = MessageDef.MSG_OPEN_FLUTTER_APP;
                UserInfo userInfo = result.getUserInfo();
                String sentNickname = "";
                String id;
                // A missing user or id is sent as an empty string, as is a missing nickname below.
                if (userInfo == null || (id = userInfo.getId()) == null) {
                    id = "";
                }
                UserInfo userInfo2 = result.getUserInfo();
                if (userInfo2 != null) {
                    String nickname = userInfo2.getNickname();
                    if (nickname != null) {
                        sentNickname = nickname;
                    }
                }
                // The success flag is passed along, so a result that only has an account sends
                // false here.
                messageCenter.sendMessage(msgId, 0, 0, CloudDriveConfig.buildOpenParams(id, sentNickname, result.isSuccess()));
                return Unit.INSTANCE;
            }
            String from = this.from;
            ThreadManager.post(ThreadManager.THREAD_UI, () -> CloudShareHelper2.handleLoginResult(result, from));
        }
        return Unit.INSTANCE;
    }
}
