package app.descriptor;

import java.util.Comparator;

import kotlin.reflect.jvm.internal.impl.descriptors.a1_2;
import kotlin.reflect.jvm.internal.impl.descriptors.d_2;
import kotlin.reflect.jvm.internal.impl.descriptors.h_2;
import kotlin.reflect.jvm.internal.impl.descriptors.i_2;
import kotlin.reflect.jvm.internal.impl.descriptors.p0_2;
import kotlin.reflect.jvm.internal.impl.descriptors.t_2;

public class DescriptorComparator implements Comparator {
   public static final DescriptorComparator INSTANCE = new DescriptorComparator();

   /**
    * Rank from 8 down to 0. Checks run in order, so a top-ranked descriptor gets 8 even if it is
    * also an h_2.
    */
   private static int rank(i_2 $this$rank) {
      int result;
      if (DescriptorChecks.isTopRanked($this$rank)) {
         result = 8;
      } else if ($this$rank instanceof h_2) {
         result = 7;
      } else if ($this$rank instanceof p0_2) {
         // A null Y() ranks one above a non-null Y() of the same type.
         result = ((p0_2)$this$rank).Y() == null ? 6 : 5;
      } else if ($this$rank instanceof t_2) {
         result = ((t_2)$this$rank).Y() == null ? 4 : 3;
      } else if ($this$rank instanceof d_2) {
         result = 2;
      } else if ($this$rank instanceof a1_2) {
         result = 1;
      } else {
         result = 0;
      }

      return result;
   }

   // Higher rank sorts first; equal ranks fall back to the name
   @Override
   public int compare(Object first, Object second) {
      i_2 firstDescriptor = (i_2) first;
      i_2 secondDescriptor = (i_2) second;
      // Reversed difference, so the higher rank sorts first. For example, ranks 7 and 2 give -5,
      // so the first one sorts first.
      int rankDiff = rank(secondDescriptor) - rank(firstDescriptor);
      int fallback = 0;
      Integer result;
      if (rankDiff != 0) {
         result = rankDiff;
      } else if (DescriptorChecks.isTopRanked(firstDescriptor) && DescriptorChecks.isTopRanked(secondDescriptor)) {
         result = 0;
      } else {
         int byName = firstDescriptor.getName().compareTo(secondDescriptor.getName());
         if (byName != 0) {
            result = byName;
         } else {
            // Equal names fall through to the fallback value of 0.
            result = null;
         }
      }
      return result != null ? result.intValue() : fallback;
   }
}
