/*
 * Defines what a slide video page offers on top of VideoPageBase: switching the playing item,
 * reaching per-item and page stores, and reading params, the playing item and the selected item.
 * The nested defaults class applies Kotlin's default-argument convention for Java-side calls. The
 * caller passes a bitmask of omitted parameters, the helper fills in their defaults, then it calls
 * the abstract method on the given contract.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState;
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem;
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams;
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo;
import com.bririlin.kmp.kmp_clouddrive.video.stat.KmpAnthologyStatHelper;

import kotlinx.coroutines.flow.MutableStateFlow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import player.VideoPageBase;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats;

public interface SlideVideoPageContract extends VideoPageBase {
   boolean isAutoSwitching();

   void resetPlayer();

   /**
    * Both the two-argument overload and changePlayingVideo$default forward to this method, so an
    * implementation only needs to handle this one.
    */
   void changePlayingVideo(@NotNull PlayItem item, @NotNull TabInfo tabInfo, @NotNull KmpAnthologyStatHelper.AutoSwitchType autoSwitchType);

   /** A switch the user made: autoSwitchType MANUAL, as SlideVideoPageContractDefaults fills it in. */
   default void changePlayingVideo(@NotNull PlayItem item, @NotNull TabInfo tabInfo) {
      changePlayingVideo(item, tabInfo, KmpAnthologyStatHelper.AutoSwitchType.MANUAL);
   }

   void changePlayingVideoInherit(@NotNull PlayItem item, @NotNull TabInfo parentTabInfo, boolean isAnthology, @NotNull KmpAnthologyStatHelper.AutoSwitchType autoSwitchType);

   /**
    * Declared non-null, whereas findItemStore for the same item is declared nullable, so callers
    * of that one must check for null.
    */
   @NotNull
   Store<CloudPlayerItemState> getItemStore(@NotNull PlayItem item);

   @Nullable
   Store<CloudPlayerItemState> findItemStore(@NotNull PlayItem item);

   @NotNull
   MutableStateFlow<Store<CloudPlayerItemState>> getItemStoreFlow();

   @Nullable
   PlayerStats getSelectionState();

   @Nullable
   PlayItem getPlayingItem();

   @Nullable
   PlayItem getSelectedItem();

   @NotNull
   CloudPlayerPageParams getParams();

   @NotNull
   CloudPlayerPageState getPageState();

   @NotNull
   Store<CloudPlayerPageState> getPageStore();

   public static final class SlideVideoPageContractDefaults {
      private static transient ISurgeon $surgeonFlag;

      // Bit 4 of the mask marks an omitted autoSwitchType argument.
      public static void changePlayingVideo$default(SlideVideoPageContract contract, PlayItem item, TabInfo tabInfo, KmpAnthologyStatHelper.AutoSwitchType autoSwitchType, int mask, Object superMarker) {
         // Kotlin passes a non-null marker only for super calls, which this target does not
         // support, so that case throws before any default is filled in.
         if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: changePlayingVideo");
         } else {
            // Bits follow parameter position after contract: item is 1, tabInfo 2, autoSwitchType
            // 4; e.g. mask 4 turns a null autoSwitchType into MANUAL, while mask 0 keeps the
            // caller's value.
            if ((mask & 4) != 0) {
               autoSwitchType = KmpAnthologyStatHelper.AutoSwitchType.MANUAL;
            }

            contract.changePlayingVideo(item, tabInfo, autoSwitchType);
         }
      }

      // Bits 4 and 8 of the mask mark omitted isAnthology and autoSwitchType arguments.
      public static void changePlayingVideoInherit$default(SlideVideoPageContract contract, PlayItem item, TabInfo parentTabInfo, boolean isAnthology, KmpAnthologyStatHelper.AutoSwitchType autoSwitchType, int mask, Object superMarker) {
         if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: changePlayingVideoInherit");
         } else {
            if ((mask & 4) != 0) {
               isAnthology = false;
            }

            // Example: mask 12 sets both bits, so the call becomes changePlayingVideoInherit(item,
            // parentTabInfo, false, MANUAL); mask 8 keeps the passed isAnthology.
            if ((mask & 8) != 0) {
               autoSwitchType = KmpAnthologyStatHelper.AutoSwitchType.MANUAL;
            }

            contract.changePlayingVideoInherit(item, parentTabInfo, isAnthology, autoSwitchType);
         }
      }
   }
}
