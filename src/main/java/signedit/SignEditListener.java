package signedit;

/**
 * Marks a host that takes part in the sign-name flow of the page editor (CyleRioWindowManager);
 * the flow's messages reach it through app.signedit.handlers.MessageHandler, so this type adds no
 * members of its own.
 */
public interface SignEditListener {
}
