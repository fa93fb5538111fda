// Stand-in for the live interaction SDK (framework.action): the keys an action's params are put under.
package com.evvevel.interact.framework.action;

public enum EvveVelParamsKey {
    Arg,
    Arg1,
    Arg2,
    BizId,
    CallBack,
    LiveDetail,
    ServerRes
}
