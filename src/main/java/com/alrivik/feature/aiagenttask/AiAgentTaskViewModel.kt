/*
 * Exposes a boolean LiveData that fire() sets to true; observers get each posted value, and
 * removeObserver detaches one.
 */
package com.alrivik.feature.aiagenttask

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

// Notifies observers through a boolean trigger flag.
class AiAgentTaskViewModel : ViewModel() {
    private val trigger = MutableLiveData<Boolean>()

    fun getTrigger() : LiveData<Boolean> {
        return trigger
    }

    fun removeObserver(observer: Observer<Boolean>) {
        trigger.removeObserver(observer)
    }

    fun fire() {
        // postValue hands the value over to the main thread, so fire() may be called from any
        // thread.
        trigger.postValue(true)
    }
}
