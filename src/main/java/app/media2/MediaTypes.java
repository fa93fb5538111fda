/*
 * Holds two fixed lists of integer media type codes, a basic pair and a full set. Arrays.asList
 * makes them fixed-size, so add or remove throws.
 */
package app.media2;

import java.util.Arrays;
import java.util.List;

public class MediaTypes {

    public static final List<Integer> basicTypes = Arrays.asList(
            0,
            1
    );

    public static final List<Integer> allTypes = Arrays.asList(
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9,
            10,
            11,
            12,
            13,
            14,
            29,
            30
    );

}
