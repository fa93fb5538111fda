/*
 * Posted by the verifier after it shows the password dialog, this asks the system to open the soft
 * keyboard for its context.
 */
package com.alrivik.feature.setting.developer.controller;

import com.ucweb.common.util.SystemUtil;

class PasswordInterceptor$2 implements Runnable
{
    final PasswordVerifier verifier;
    
    PasswordInterceptor$2(final PasswordVerifier verifier) {
        this.verifier = verifier;
    }
    
    @Override
    public void run() {
        SystemUtil.showSoftInput(PasswordVerifier.getContext(this.verifier));
    }
}
