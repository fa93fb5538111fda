/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.alrivik.feature.study.edit.result.domain;

public interface PaperPageListener {
}
