package hashutil;

/**
 * MD5 of text as lowercase hex (the same as {@link hash.HashHelper#md5}).
 */
public final class Md5Utils {

    private Md5Utils() {
    }

    public static String md5(String text) {
        return hash.HashHelper.md5(text);
    }
}
