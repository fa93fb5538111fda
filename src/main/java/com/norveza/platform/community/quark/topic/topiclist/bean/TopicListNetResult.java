/*
 * Holds one page of topics in list. getItemList returns that same list to the paginate base class,
 * so both getters give the same reference, null until set.
 */
package com.norveza.platform.community.quark.topic.topiclist.bean;

import androidx.annotation.Keep;

import com.norveza.controller.network.paginate.NumericPaginateResult;
import com.norveza.platform.community.quark.topic.data.TopicInfo;

import java.util.List;

/** A page of recommended hot topics. */
@Keep
public class TopicListNetResult extends NumericPaginateResult<TopicInfo> {

    private List<TopicInfo> list;

    public List<TopicInfo> getList() {
        return list;
    }

    public void setList(List<TopicInfo> list) {
        this.list = list;
    }

    @Override
    public List<TopicInfo> getItemList() {
        return getList();
    }
}
