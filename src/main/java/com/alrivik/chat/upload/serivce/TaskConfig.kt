/*
 * Carries one optional Int, shortSide, which is null when not given.
 */
package com.alrivik.chat.upload.serivce

data class TaskConfig(val shortSide:Int?=null)
