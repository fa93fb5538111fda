// Stand-in for the hot-patch runtime's dispatch interface (com.alibaba.surgeon bridge), which no
// public registry serves. A loaded patch class ("Foo$surgeon") implements it and is set into the
// static "$surgeonFlag" field of the patched class; calls whose id the patch supports are routed here.
package com.alibaba.surgeon.bridge;

public interface ISurgeon {

    /** Runs the patched body of the method with this dispatch id; args[0] is "this" for instance methods. */
    Object surgeon$dispatch(String dispatchId, Object[] args);
}
