/*
 * A page update listener that can also be released when its session ends.
 */
package com.alrivik.feature.study.edit.result;

import com.alrivik.feature.study.edit.result.domain.PageUpdateListener;

public interface EditResultSession extends PageUpdateListener {

    void release();

}
