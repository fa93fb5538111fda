/*
 * Holder of the query parts that handleQuery builds and QueryPhotoDataTask passes, in this field
 * order, to PhotoDao.query; projection and selectionArgs are null when the request sent none.
 */
package com.alrivik.feature.flutter.plugin.db;

public final class QueryArgs {
    final String groupBy;
    final String limit;
    final String[] projection;
    final String selection;
    final String[] selectionArgs;
    final String table;
    final String orderBy;

    public QueryArgs(String table2, String[] projection2, String selection2, String[] selectionArgs2, String groupBy2, String orderBy2, String limit2) {
        this.table = table2;
        this.projection = projection2;
        this.selection = selection2;
        this.selectionArgs = selectionArgs2;
        this.groupBy = groupBy2;
        this.orderBy = orderBy2;
        this.limit = limit2;
    }
}
