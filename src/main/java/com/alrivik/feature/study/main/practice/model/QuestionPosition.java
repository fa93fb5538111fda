/*
 * An immutable pair of indexes with value equality, so two positions naming the same group and
 * page are equal and hash alike and can serve as map keys.
 */
package com.alrivik.feature.study.main.practice.model;

/** Where a question is in a practice session: the index of its group and of its page in the group. */
public final class QuestionPosition implements AudioBinderInterface {

    private final int groupIndex;
    private final int pageIndex;

    public QuestionPosition(int groupIndex, int pageIndex) {
        this.groupIndex = groupIndex;
        this.pageIndex = pageIndex;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QuestionPosition)) {
            return false;
        }
        QuestionPosition other = (QuestionPosition) o;
        return groupIndex == other.groupIndex && pageIndex == other.pageIndex;
    }

    @Override
    public int hashCode() {
        // (2, 3) hashes to 65. Distinct pairs can share a hash: (0, 31) and (1, 0) both give 31,
        // and equals still tells them apart.
        return 31 * groupIndex + pageIndex;
    }

    @Override
    public String toString() {
        return "QuestionPosition{" + groupIndex + ", " + pageIndex + "}";
    }
}
