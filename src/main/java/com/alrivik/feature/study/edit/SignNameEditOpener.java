/*
 * Whenever a value arrives, posts a message that opens the signature edit window with the stored
 * sign context. The value is cast to Boolean, so a value of any other type throws.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.ucweb.common.util.msg.MessageDef;

import messagebus.MessageBus;

public final class SignNameEditOpener implements ValueCallback2 {

    public final SignNameContext signContext;

    public SignNameEditOpener(SignNameContext signContext) {
        this.signContext = signContext;
    }

    @Override
    public final void onReceiveValue(Object o) {
        Boolean bool = (Boolean) o;
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_SIGN_EDIT_WINDOW, 0, 0, signContext);
    }
}
