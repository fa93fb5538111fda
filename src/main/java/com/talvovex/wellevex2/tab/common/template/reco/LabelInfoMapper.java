/*
 * Adapts a Kotlin Function1 call to WelleVex2TemplateRecoModel.labelTextOf, casting the argument
 * to LabelInfo. Any other argument type throws ClassCastException.
 */
package com.talvovex.wellevex2.tab.common.template.reco;

import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.LabelInfo;

import kotlin.jvm.functions.Function1;

public final class LabelInfoMapper implements Function1 {
   @Override
   public final Object invoke(Object it) {
      return WelleVex2TemplateRecoModel.labelTextOf((LabelInfo) it);
   }
}
