package countdown;

/**
 * The count-down of a retrieve-code button, under the name its subclasses extend; it is a
 * {@link CountDownHelper}.
 */
public abstract class BaseCountDownTimer extends CountDownHelper {

    public BaseCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
