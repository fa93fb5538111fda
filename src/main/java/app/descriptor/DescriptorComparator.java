/*
 * Orders Kotlin declaration descriptors by kind first and by name second. rank gives each
 * descriptor a number by checking DescriptorChecks.isTopRanked before any type test, and compare
 * puts higher ranks first. Descriptors of equal rank are ordered by name, except that two
 * top-ranked descriptors always compare as equal. INSTANCE is a shared instance, and the
 * comparator keeps no state.
 */
package app.descriptor;

import java.util.Comparator;

import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;

public class DescriptorComparator implements Comparator {
   /**
    * Shared instance; no state is kept, so reuse across sorts has no effect on results.
    */
   public static final DescriptorComparator INSTANCE = new DescriptorComparator();

   /**
    * Rank from 8 down to 0. Checks run in order, so a top-ranked descriptor gets 8 even if it is
    * also a ConstructorDescriptor.
    */
   private static int rank(DeclarationDescriptor $this$rank) {
      int result;
      if (DescriptorChecks.isTopRanked($this$rank)) {
         result = 8;
      } else if ($this$rank instanceof ConstructorDescriptor) {
         result = 7;
      } else if ($this$rank instanceof PropertyDescriptor) {
         // A null getExtensionReceiverParameter() ranks one above a non-null one of the same type.
         result = ((PropertyDescriptor)$this$rank).getExtensionReceiverParameter() == null ? 6 : 5;
      } else if ($this$rank instanceof FunctionDescriptor) {
         // Functions follow the same rule as properties but two steps lower: 4 without an
         // extension receiver, 3 with one.
         result = ((FunctionDescriptor)$this$rank).getExtensionReceiverParameter() == null ? 4 : 3;
      } else if ($this$rank instanceof ClassDescriptor) {
         result = 2;
      } else if ($this$rank instanceof TypeAliasDescriptor) {
         result = 1;
      } else {
         result = 0;
      }

      return result;
   }

   // Higher rank sorts first; equal ranks fall back to the name
   @Override
   public int compare(Object first, Object second) {
      // The raw Comparator accepts any Object, so an argument that is not a DeclarationDescriptor
      // throws ClassCastException here.
      DeclarationDescriptor firstDescriptor = (DeclarationDescriptor) first;
      DeclarationDescriptor secondDescriptor = (DeclarationDescriptor) second;
      // Subtracting first from second puts the higher rank first. A constructor (7) against a
      // class (2) gives 2 - 7 = -5, so the constructor sorts before the class. Ranks stay within
      // 0..8, so the subtraction cannot overflow.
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
            // Equal names leave result null, which then becomes the fallback value 0.
            result = null;
         }
      }
      return result != null ? result.intValue() : fallback;
   }
}
