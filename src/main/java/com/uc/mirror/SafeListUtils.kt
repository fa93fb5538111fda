/*
 * Calls cb for each element of a copy taken while synchronized on the list, so the callbacks run
 * outside the lock; a null or empty list calls nothing.
 */
package com.uc.mirror

import java.util.LinkedList

object SafeListUtils {

    @JvmStatic
    fun  <T> forEachSnapshot(list: List<T>?, cb: (T)->Unit) {
        if(list == null) {
            return
        }
        var oneInstance: T? = null
        var snapshot: LinkedList<T>? = null
        synchronized(list) {
            if(list.isNotEmpty()) {
                // A sole element is kept without copying; if that element is null, cb is never
                // called.
                if(list.size == 1) {
                    oneInstance = list[0]
                } else {
                    snapshot = LinkedList<T>(list)
                }
            }
        }
        if(oneInstance != null) {
            cb(oneInstance!!)
        } else if(snapshot != null) {
            snapshot!!.forEach {
                cb(it)
            }
        }
    }
}
