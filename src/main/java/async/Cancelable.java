package async;

/** A registration or piece of work that its owner can end; ending it twice does nothing more. */
public interface Cancelable {

    void dispose();
}
