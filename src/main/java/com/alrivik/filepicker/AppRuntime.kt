package com.alrivik.filepicker

/**
 * A listener of a file picker; the same as PickerListener, under the name its implementers use.
 */
interface AppRuntime : PickerListener
