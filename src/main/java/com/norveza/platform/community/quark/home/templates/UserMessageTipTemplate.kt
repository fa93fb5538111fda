/*
 * Builds a template view for a TemplateContainerData holding one UserMessageTip. It keeps no
 * state, so each createTemplateView call yields a new view.
 */
package com.norveza.platform.community.quark.home.templates

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bravadex.android.template.core.BaseTemplate
import com.bravadex.android.template.core.TemplateContainerData
import com.bravadex.android.template.core.TemplateView
import com.norveza.platform.community.quark.home.data.UserMessageTip
import attach.ViewAttachRegistry

/**
 * Registered under the name "UserMessageTips". Its views get a context wrapped by
 * ViewAttachRegistry so skin colours resolve.
 */
class UserMessageTipTemplate : BaseTemplate<TemplateContainerData<UserMessageTip>>() {
    override fun getName(): Any? {
        return "UserMessageTips"
    }

    override fun createTemplateView(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): TemplateView<*> {
        val context = ViewAttachRegistry.wrapContext(layoutInflater.context)
        // The view binds the tip and decides its own visibility. The template keeps no reference
        // to it, so the template cannot drive it later.
        return UserMessageTipView(context)
    }
}
