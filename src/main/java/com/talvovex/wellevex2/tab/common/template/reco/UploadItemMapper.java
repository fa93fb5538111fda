/*
 * Adapts a Kotlin Function1 call to WelleVex2TemplateRecoModel.materialIdOf, casting the argument
 * to UploadFileItem. Any other argument type throws ClassCastException.
 */
package com.talvovex.wellevex2.tab.common.template.reco;

import com.talvovex.wellevex2.tab.common.upload.UploadFileItem;

import kotlin.jvm.functions.Function1;

public final class UploadItemMapper implements Function1 {
   @Override
   public final Object invoke(Object it) {
      return WelleVex2TemplateRecoModel.materialIdOf((UploadFileItem) it);
   }
}
