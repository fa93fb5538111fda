/*
 * Paged response of UserInfo items; getItemList hands the paging base class the list field, which
 * stays null until assigned.
 */
package com.norveza.platform.community.quark.mention.repo

import androidx.annotation.Keep
import com.norveza.controller.network.paginate.IndexedPaginateResult
import com.norveza.platform.community.quark.post.bean.UserInfo

@Keep
class UserListResponse : IndexedPaginateResult<UserInfo>() {

    var list: List<UserInfo>? = null

    override fun getItemList(): List<UserInfo>? {
        return list
    }
}
