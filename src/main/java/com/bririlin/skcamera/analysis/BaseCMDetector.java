/*
 * Moves a detector through the UNINITIALIZED, INIT and RUNNING states and calls the subclass hooks
 * onInit, onStart, onStop and onRelease only on the matching transitions. Each hook returns an int
 * where 0 means failure, and the state moves only on a nonzero result. startDetector initializes
 * on the first start, stopDetector drops back to INIT so a later start skips onInit, and release
 * resets to UNINITIALIZED. start and stop are void wrappers that discard the result.
 */
package com.bririlin.skcamera.analysis;

import androidx.annotation.CallSuper;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public abstract class BaseCMDetector implements CMDetector {
    private static transient ISurgeon $surgeonFlag;
    /**
     * record for detector
     */
    protected final String mName;
    protected State mState = State.UNINITIALIZED;

    public BaseCMDetector(String name) {
        this.mName = name;
    }

    @Override
    public State getState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (State) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return mState;
    }

    @CallSuper
    public int startDetector() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        /// 未完成经过start，直接重复启动的情况
        if (mState == State.RUNNING)
            return 1;

        /// 专门为第一次detect 做初始化配置
        if (mState == State.UNINITIALIZED) {
            ISurgeon initSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(initSurgeon, "4")) {
                initSurgeon.surgeon$dispatch("4", new Object[]{this});
            } else if (mState == State.UNINITIALIZED && onInit() != 0)
                mState = State.INIT;
        }

        /// 初始化失败
        if (mState == State.UNINITIALIZED)
            return 0;

        int ret = onStart();
        if (ret != 0) {
            mState = CMDetector.State.RUNNING;
        }

        return ret;
    }

    public void start() {
        startDetector();
    }

    @CallSuper
    public int stopDetector() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Integer) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        /// 对未完成运行中的stop
        if (mState == State.RUNNING) {
            int ret = onStop();
            if (ret != 0)
                mState = State.INIT;
            return ret;
        }

        /// 未初始化，不再工作
        if (mState == State.UNINITIALIZED) {
            return 0;
        }

        /// 未完成进入运行的后续工作
        return 1;
    }

    public void stop() {
        stopDetector();
    }

    public void release() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        // 未初始化，直接return
        if (mState == State.UNINITIALIZED)
            return;

        // mState returns to UNINITIALIZED here, so the next start initializes again.
        onRelease();
        mState = State.UNINITIALIZED;
    }

    /**
     * 专门为第一次detect 做初始化配置
     *
     * @return 0 is failed
     */
    protected abstract int onInit();

    protected abstract int onStart();

    protected abstract int onStop();

    protected abstract void onRelease();
}
