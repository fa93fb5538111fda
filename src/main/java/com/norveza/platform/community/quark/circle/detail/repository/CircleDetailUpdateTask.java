/*
 * Applies a loaded circle detail to the repository's section state, then hands the HTTP result to
 * an optional callback. run settles repository.sectionType first, then calls selectSection with
 * the circle's section list, then fires the callback, so the section choice is in place before the
 * caller hears of the result.
 */
package com.norveza.platform.community.quark.circle.detail.repository;

import android.util.Pair;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;

public final class CircleDetailUpdateTask implements Runnable {
    public final CircleDetailRepository repository;
    public final CircleDetailInfo info;
    public final CircleDetailRepository.DetailResultCallback callback;
    /**
     * Only the first element is read; it is cast to HttpResult and given to the callback.
     */
    public final Pair result;


    public CircleDetailUpdateTask(CircleDetailRepository repository, CircleDetailInfo info, CircleDetailRepository.DetailResultCallback callback, Pair result) {
        this.repository = repository;
        this.info = info;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        CircleDetailRepository.DetailResultCallback detailResultCallback;
        // When isReverseOrder is set, sectionType is copied from listOrder and the entered state is
        // ignored. The callback then runs and the method returns.
        boolean z = this.repository.isReverseOrder;
        CircleInfo circleInfo = this.info;
        detailResultCallback = this.callback;
        Pair pair = this.result;
        if (z) {
            this.repository.sectionType = this.repository.listOrder;
            if (circleInfo != null) {
                this.repository.selectSection(circleInfo.getSectionList());
            }
            if (detailResultCallback != null) {
                detailResultCallback.onResult((HttpResult) pair.first);
                return;
            }
            return;
        }
        if (circleInfo != null) {
            // Types 3 and 9 survive this task. Any other type is replaced from the entered flag:
            // entered == 1 gives 2, and any other value, such as 0, gives 1.
            if (!(this.repository.sectionType == 3 || this.repository.sectionType == 9)) {
                if (circleInfo.getEntered() == 1) {
                    this.repository.sectionType = 2;
                } else {
                    this.repository.sectionType = 1;
                }
            }
            this.repository.selectSection(circleInfo.getSectionList());
        } else if (!(this.repository.sectionType == 3 || this.repository.sectionType == 9)) {
            CircleDetailRepository circleDetailRepository = this.repository;
            circleDetailRepository.sectionType = 1;
        }
        // The callback may be null. When it is not, result must be non-null because its first
        // element is read.
        if (detailResultCallback != null) {
            detailResultCallback.onResult((HttpResult) pair.first);
        }
    }
}
