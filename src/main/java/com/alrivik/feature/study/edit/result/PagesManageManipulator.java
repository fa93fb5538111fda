/*
 * Contract for an operation on a page group that reports its outcome as an integer code. Zero
 * means success and a negative code marks a failure, such as exceeding the maximum count.
 */
package com.alrivik.feature.study.edit.result;

import app.paper.edit.PaperPageGroup;

public interface PagesManageManipulator {

    OperationResult manipulate(PaperPageGroup pageGroup);

    class OperationResult {

        @Code
        private final int code;

        public OperationResult(@Code int code) {
            this.code = code;
        }

        public static OperationResult ofSuccess() {
            return new OperationResult(Code.SUCCESS);
        }

        @Code
        public int getCode() {
            return code;
        }

        public boolean isSuccess() {
            return code == Code.SUCCESS;
        }
    }

    /**
     * Constants holder also used as the annotation for code values; isSuccess checks only for
     * SUCCESS.
     */
    @interface Code {
        int SUCCESS = 0;

        int OVER_MAX_COUNT = -1;
    }
}
