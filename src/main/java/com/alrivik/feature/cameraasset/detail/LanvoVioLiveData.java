/*
 * Holds the observable values of the asset edit page: eight ClickCallback channels and two
 * MutableLiveData holders, each created once per instance and exposed through its own getter.
 * Producers and observers talk only when they use the getters of the same instance, because every
 * getter returns the one object created for that field. All fields are final and set during
 * construction, so no getter returns null.
 */
package com.alrivik.feature.cameraasset.detail;

import androidx.lifecycle.MutableLiveData;

import livedata.ClickCallback;

import org.jetbrains.annotations.NotNull;

public final class LanvoVioLiveData {
   @NotNull
   private final ClickCallback<Boolean> exitDialogDismiss = new ClickCallback();
   @NotNull
   private final ClickCallback<String> assetTitle = new ClickCallback();
   /**
    * One of the two plain MutableLiveData holders; toastState is the other, and every other field
    * is a ClickCallback.
    */
   @NotNull
   private final MutableLiveData<Boolean> loadingState = new MutableLiveData();
   @NotNull
   private final ClickCallback<String> pageName = new ClickCallback();
   @NotNull
   private final ClickCallback<Boolean> saveEnabled = new ClickCallback();
   @NotNull
   private final ClickCallback<Boolean> editable = new ClickCallback();
   /**
    * The declared generic type is what callers see; the initializer below uses a raw constructor.
    */
   @NotNull
   private final ClickCallback<Boolean> dirty;
   @NotNull
   private final ClickCallback<Boolean> exitEvent;
   @NotNull
   private final MutableLiveData<Boolean> toastState;
   @NotNull
   private final ClickCallback<Boolean> refreshEvent;

   /**
    * These four fields are assigned here rather than at their declarations. Both kinds of
    * initialization finish before construction returns, so every field is set before any getter
    * can run.
    */
   public LanvoVioLiveData() {
      this.dirty = new ClickCallback();
      this.exitEvent = new ClickCallback();
      this.toastState = new MutableLiveData();
      this.refreshEvent = new ClickCallback();
   }

   @NotNull
   public final ClickCallback<Boolean> getExitEvent() {
      return this.exitEvent;
   }

   @NotNull
   public final ClickCallback<Boolean> getDirty() {
      return this.dirty;
   }

   @NotNull
   public final ClickCallback<Boolean> getRefreshEvent() {
      return this.refreshEvent;
   }

   @NotNull
   public final ClickCallback<Boolean> getExitDialogDismiss() {
      return this.exitDialogDismiss;
   }

   @NotNull
   public final ClickCallback<Boolean> getSaveEnabled() {
      return this.saveEnabled;
   }

   @NotNull
   public final MutableLiveData<Boolean> getLoadingState() {
      return this.loadingState;
   }

   @NotNull
   public final ClickCallback<String> getPageName() {
      return this.pageName;
   }

   @NotNull
   public final ClickCallback<String> getAssetTitle() {
      return this.assetTitle;
   }

   @NotNull
   public final ClickCallback<Boolean> getEditable() {
      return this.editable;
   }

   @NotNull
   public final MutableLiveData<Boolean> getToastState() {
      return this.toastState;
   }
}
