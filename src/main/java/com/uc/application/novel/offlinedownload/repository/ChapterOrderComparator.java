package com.uc.application.novel.offlinedownload.repository;

import com.norveza.platform.reader.dataprovider.chapter.data.model.BookCataLogBean;

import java.util.Comparator;

/**
 * Orders chapters by ascending OId; UiStateHelper relies on this to find the first pending
 * chapter.
 */
class ChapterOrderComparator implements Comparator<BookCataLogBean> {

    /**
     * Compares its two arguments for order.  Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal
     * to, or greater than the second.
     *
     * <p>The implementor must ensure that {@link Integer#signum
     * signum}{@code (compare(x, y)) == -signum(compare(y, x))} for
     * all {@code x} and {@code y}.  (This implies that {@code
     * compare(x, y)} must throw an exception if and only if {@code
     * compare(y, x)} throws an exception.)
     *
     * <p>The implementor must also ensure that the relation is transitive:
     * {@code ((compare(x, y)>0) && (compare(y, z)>0))} implies
     * {@code compare(x, z)>0}.
     *
     * <p>Finally, the implementor must ensure that {@code compare(x,
     * y)==0} implies that {@code signum(compare(x,
     * z))==signum(compare(y, z))} for all {@code z}.
     *
     * @param o1 the first object to be compared.
     * @param o2 the second object to be compared.
     * @return a negative integer, zero, or a positive integer as the
     * first argument is less than, equal to, or greater than the
     * second.
     * @throws NullPointerException if an argument is null and this
     *                              comparator does not permit null arguments
     * @throws ClassCastException   if the arguments' types prevent them from
     *                              being compared by this comparator.
     */
    @Override
    public int compare(BookCataLogBean o1, BookCataLogBean o2) {
        // Subtraction gives the right sign only while the two OIds differ by less than 2^31, which
        // holds when both are non-negative. A null chapter throws NullPointerException.
        return o1.getOId() - o2.getOId();
    }
}
