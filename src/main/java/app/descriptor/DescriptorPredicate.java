package app.descriptor;

public final class DescriptorPredicate implements ry2.o_2 {

   @Override
   public final Object invoke(Object first, Object second) {
      // Always false, whatever the two arguments are, including nulls.
      return Boolean.FALSE;
   }
}
