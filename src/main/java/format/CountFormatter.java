package format;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A count already scaled to a display unit (万, w ...), as the AI studio shows it: one decimal,
 * rounded down, with a trailing ".0" dropped ("123.0" gives "123", "12.34" gives "12.3").
 */
public final class CountFormatter {

    private CountFormatter() {
    }

    public static String format(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }
}
