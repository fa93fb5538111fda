/*
 * Holds a fixed list of sixteen 32-character hex strings, named as MD5 hashes.
 */
package torravel.loader;

import java.util.Arrays;
import java.util.List;

public class LibHashes {

    /**
     * Arrays.asList gives a fixed-size list in the order written: set works, but add or remove
     * throws UnsupportedOperationException.
     */
    public static final List<String> md5Hashes = Arrays.asList(
            "daf0df8063395e2d3d9e31e24ad0a5c4",
            "c5119b62fa835a2a116d8f0749f15209",
            "6b0fb49373b237a1522f740d8c262cd7",
            "9a26be265363be004fcd646809f9a127",
            "f470fdf0d92bed7e521657e6c22f6854",
            "2f3fb055f8b0a5d37d964f2dbc2f319e",
            "968ee03539b231b4802dcd1459c79bfe",
            "f92679afb3a539470301cb8444c9c683",
            "39a118d3b2ff4c68f6c561317337df8e",
            "2d70c41d73cbdeda89c481a31d9a6ff5",
            "1cbfac7b9832ec695a91f9e702b3eab8",
            "3fd61c3fdc86e62f93af69a11768a975",
            "53958a9bfdfce7c2fd58173f36f59213",
            "9bc1118700f6002887e7f1ada4a536c8",
            "3c224c426a61909da0847c22b0d2bd68",
            "828845bbe9a635a5b740090bec5ccfcd");
}
