/*
 * Adapts a Kotlin Function1 call to the static isPlayfulOrAeVideo check in
 * WelleVex2TemplateRecoModel$requestRecoList$1 and returns its result as an Object.
 */
package com.talvovex.wellevex2.tab.common.template.reco;

import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;

import kotlin.jvm.functions.Function1;

/**
 * Wraps isPlayfulOrAeVideo; a non-WelleVex2TemplateData argument throws ClassCastException.
 */
public final class TemplateRecoMapper implements Function1 {
   @Override
   public final Object invoke(Object it) {
      return WelleVex2TemplateRecoModel$requestRecoList$1.isPlayfulOrAeVideo((WelleVex2TemplateData) it);
   }
}
