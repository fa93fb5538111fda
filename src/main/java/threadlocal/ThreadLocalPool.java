/*
 * Declares defaultSlot as 0 and, when the class loads, creates an array of four ThreadLocal
 * instances.
 */
package threadlocal;

public final class ThreadLocalPool {

    public static final int defaultSlot = 0;

    static {
        ThreadLocal[] localDatas = new ThreadLocal[4];
        for (int index = 0; index < 4; index++) {
            localDatas[index] = new ThreadLocal();
        }
    }
}
