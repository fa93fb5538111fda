/*
 * Result value a ScanHandler passes back: a numeric code and a message, built only through
 * create() for any pair or success() for code 0 with "Success".
 */
package sharepic;

public class ActionResult {

    int code;
    String message;

    private ActionResult() {}

    static ActionResult create(int code, String message) {
        return new ActionResult(code, message);
    }

    static ActionResult success() {
        return new ActionResult(0, "Success");
    }

    private ActionResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
