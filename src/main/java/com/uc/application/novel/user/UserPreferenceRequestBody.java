/*
 * Request body listing the source book ids for a preference lookup; the list is stored as given,
 * with no copy or check.
 */
package com.uc.application.novel.user;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UserPreferenceRequestBody {

    private List<String> sourceBookIds;

    public List<String> getSourceBookIds() {
        return sourceBookIds;
    }

    public void setSourceBookIds(List<String> sourceBookIds) {
        this.sourceBookIds = sourceBookIds;
    }

}
