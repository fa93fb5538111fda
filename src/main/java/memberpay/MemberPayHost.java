package memberpay;

/**
 * Gives the membership pages the member's VIP state. Results go to the receiver a caller passes;
 * each kind of receiver implements {@link Callback}.
 */
public interface MemberPayHost {

    /** Asks for the current VIP state; {@code cb} gets the answer when it is known. */
    void fetchVipStatus(Callback cb);

    /** A receiver of a membership or payment result. */
    interface Callback {
    }

    /** A receiver of the outcome of a payment. */
    interface PayOutcome extends Callback {
    }
}
