/*
 * Search card data with a title, a subtitle and a deep link. dataCheck requires only the title and
 * the deep link; the subtitle may be null or empty.
 */
package com.norveza.platform.community.quark.search.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.norveza.platform.framework.datachecker.DataChecker;
import com.norveza.platform.framework.datachecker.DataCheckable;

@Keep
public class PublishPostCard implements DataCheckable {

    private String title;

    private String subTitle;

    private String deepLink;

    @NonNull
    @Override
    public DataChecker dataCheck() {
        // TextUtils.isEmpty is true for both null and "", so either value fails the check. A
        // string of only whitespace passes.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(deepLink)) {
            return new DataChecker(false, "有数据为空");
        }

        return new DataChecker(true);
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
