/*
 * Lazily creates one RemoteMethodChecker per holder; the synchronized getter keeps two concurrent
 * first calls from each creating one.
 */
package app.remote;

public class CheckerHolder {
    private RemoteMethodChecker checker;

    public synchronized RemoteMethodChecker getChecker() {
        if(checker == null){
            checker = new RemoteMethodChecker();
        }
        return checker;
    }
}
