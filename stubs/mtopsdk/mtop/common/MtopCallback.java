package mtopsdk.mtop.common;

/**
 * Stand-in for the mobile gateway (MTOP) SDK's callback types: the finish listener gets the
 * call's response when it ends.
 */
public interface MtopCallback {

    interface MtopListener {
    }

    interface MtopFinishListener extends MtopListener {
        void onFinished(MtopFinishEvent event, Object context);
    }
}
