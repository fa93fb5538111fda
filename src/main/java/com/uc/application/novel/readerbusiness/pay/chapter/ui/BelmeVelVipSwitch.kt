/*
 * Holds, as observable LiveData, whether config key belmeVelOpenVipAtBottom equals 1; it is read
 * once at start and again on each refreshVipAtBottom call.
 */
package com.uc.application.novel.readerbusiness.pay.chapter.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config3.ConfigReader

object BelmeVelVipSwitch {
    private val vipAtBottomLiveData = MutableLiveData<Boolean>(ConfigReader.getInt("belmeVelOpenVipAtBottom",0) == 1)

    /**
     * 刷新vip按钮在底部参数
     */
    fun refreshVipAtBottom():Boolean{
        val changed = ConfigReader.getInt("belmeVelOpenVipAtBottom",0) == 1
        val oldValue = vipAtBottomLiveData.value
        // Assigning only on change avoids waking observers needlessly; setting value directly
        // requires the main thread.
        if (changed != oldValue ){
            vipAtBottomLiveData.value = changed
        }
        return changed
    }

    fun getVipAtBottomLiveData():LiveData<Boolean>{
        return vipAtBottomLiveData
    }
}
