/*
 * Registry module that encrypts byte arrays and decrypts strings.
 */
package module.registry;

public interface CryptoService extends Module {
    byte[] encrypt(byte[] bytes);

    String decrypt(String base64);
}
