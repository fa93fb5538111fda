/*
 * Empty class with only a default constructor; it carries no state or behaviour.
 */
package com.norveza.android.reader.bean;

public class ChapterPlaceholder
{

    public ChapterPlaceholder() {
    }

}
