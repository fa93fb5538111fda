/*
 * Forwards any click on its view to the owning CreateGroupDialog's onOwnerClicked.
 */
package com.alrivik.feature.clouddrive.newshare

import android.view.View
import clicklistener.BaseClickListener

class OwnerClickListener(private val owner: CreateGroupDialog) : BaseClickListener() {
    override fun onViewClicked(v: View) {
        owner.onOwnerClicked()
    }
}
