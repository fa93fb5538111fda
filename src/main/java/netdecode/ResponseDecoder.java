package netdecode;

/**
 * What a request's response bytes go through before they reach the caller: first the decryptor,
 * then the parser that turns the plain bytes into the expected response type.
 */
public interface ResponseDecoder {

    Decryptor getDecryptor();

    Parser getParser();

    /** Turns the response bytes as received into plain bytes. */
    interface Decryptor {
        byte[] decrypt(byte[] data);
    }

    /** Turns plain response bytes into an object of the given type. */
    interface Parser {
        Object parse(byte[] data, Class type);
    }
}
