package com.uc.application.novel.search.revision.suggest;

/** The data of the spacer row between suggestion groups; the row shows nothing else. */
public class NewSearchDivider {
}
