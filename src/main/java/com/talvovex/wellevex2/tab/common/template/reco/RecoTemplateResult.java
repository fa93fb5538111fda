/*
 * Carries the response of a recommended-template request as two nullable template lists, templates
 * and recommendList, each with a getter and a setter. setPage and setMessage accept values but
 * store nothing on this object, so only the two lists can be read back.
 */
package com.talvovex.wellevex2.tab.common.template.reco;

import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class RecoTemplateResult {
   private static transient ISurgeon $surgeonFlag;
  @Nullable
   private List<WelleVex2TemplateData> templates;
  @Nullable
   private List<WelleVex2TemplateData> recommendList;

   /**
    * With no dispatch, the page number is discarded, because no field here records it.
    */
   public final void setPage(int page) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "4")) {
         surgeon.surgeon$dispatch("4", new Object[]{this, page});
      }
   }

  @Nullable
   public final List<WelleVex2TemplateData> getTemplates() {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "5")) {
         return (List<WelleVex2TemplateData>) surgeon.surgeon$dispatch("5", new Object[]{this});
      }
      // Returns the stored reference itself, so callers share the list with this object. It is
      // null until it has been set.
      return this.templates;
   }

   public final void setTemplates(@Nullable List<WelleVex2TemplateData> templates) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "6")) {
         surgeon.surgeon$dispatch("6", new Object[]{this, templates});
         return;
      }
      this.templates = templates;
   }

  @Nullable
   public final List<WelleVex2TemplateData> getRecommendList() {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "7")) {
         return (List<WelleVex2TemplateData>) surgeon.surgeon$dispatch("7", new Object[]{this});
      }
      return this.recommendList;
   }

   public final void setRecommendList(@Nullable List<WelleVex2TemplateData> recommendList) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "8")) {
         surgeon.surgeon$dispatch("8", new Object[]{this, recommendList});
         return;
      }
      this.recommendList = recommendList;
   }

   /**
    * As with setPage, the message is not kept here when no dispatch happens.
    */
   public final void setMessage(@Nullable String message) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "2")) {
         surgeon.surgeon$dispatch("2", new Object[]{this, message});
      }
   }
}
