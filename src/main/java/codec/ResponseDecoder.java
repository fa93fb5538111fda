package codec;

/**
 * The decryptor and parser a service call's response goes through, picked for the method's
 * response format; a request takes it as its decoder.
 */
public interface ResponseDecoder extends netdecode.ResponseDecoder {
}
