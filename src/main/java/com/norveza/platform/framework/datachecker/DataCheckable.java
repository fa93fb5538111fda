package com.norveza.platform.framework.datachecker;

/** Data that can check itself before it is shown or sent. */
public interface DataCheckable {

    /** The result of checking this data: whether it is valid, and why not. */
    DataChecker dataCheck();
}
