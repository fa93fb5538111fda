package osscredential;

/**
 * Gives the object storage (OSS) client the temporary (STS) key its requests are signed with.
 */
public interface CredentialProvider {

    String getAccessKeyId();

    String getAccessKeySecret();

    String getSecurityToken();
}
