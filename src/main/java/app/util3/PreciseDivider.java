/*
 * Divides two floats through their decimal string forms with BigDecimal, truncating toward zero to
 * scale digits; for example 1 / 3 at scale 2 gives 0.33.
 */
package app.util3;

import java.math.BigDecimal;

public class PreciseDivider {
    public static float divide2(float input1, float input2, int scale) {
        BigDecimal bigDecimal1 = new BigDecimal(Float.toString(input1));
        BigDecimal bigDecimal2 = new BigDecimal(Float.toString(input2));
        // A zero divisor makes BigDecimal.divide throw ArithmeticException.
        return bigDecimal1.divide(bigDecimal2, scale, BigDecimal.ROUND_DOWN).floatValue();
    }
}
