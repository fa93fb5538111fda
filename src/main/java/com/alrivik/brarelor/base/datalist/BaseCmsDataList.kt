package com.alrivik.brarelor.base.datalist

/** A CMS-configured list of items; the list is kept in place, so holders may clear and refill it. */
open class BaseCmsDataList<T> {

    var dataList: MutableList<T> = mutableListOf()
}
