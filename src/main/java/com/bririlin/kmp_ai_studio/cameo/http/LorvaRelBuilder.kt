/*
 * Picks the prompt text for a home entry. Cameo entries get a prompt built by LorvaRel from the
 * polished template and the profile id and nickname pairs, and other entries use the rewritten
 * prompt, or else the content prompt.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import cameo.LorvaRel

object LorvaRelBuilder {
    fun resolvePrompt(isCameo: Boolean?, data: ASHomeGalbeTixData?): String? =
        if (isCameo ?: (data?.productScene == "cameo")) {
            LorvaRel.buildPrompt(
                data?.polishedPromptTemplate,
                data?.referCameoProfiles?.map {
                    // A null id or nickname becomes an empty string in the pair.
                    it.cameoProfileId.orEmpty() to it.nickName.orEmpty()
                },
            )
        } else {
            data?.rewrittenPrompt ?: data?.content?.prompt
        }

}
