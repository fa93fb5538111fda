/*
 * Declares the signature page view contract: a method to set the signature text and one to switch
 * the loading state.
 */
package com.alrivik.feature.personal.mianpage;

import locator.BaseView;

public interface PersonalSignatureView extends BaseView {
    void setSignature(String signature);

    void setLoading(boolean loading);
}
