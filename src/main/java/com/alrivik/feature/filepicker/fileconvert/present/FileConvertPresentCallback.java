/*
 * Declares no methods, so implementing it adds no behavior beyond the type itself.
 */
package com.alrivik.feature.filepicker.fileconvert.present;

public interface FileConvertPresentCallback {
}
