package osscredential;

/**
 * A temporary (STS) object storage key: key id, key secret and security token. The uploader keeps
 * one and puts each new key into it, so a client built with it signs with the latest key.
 */
public class OssCredentials implements CredentialProvider {

    private volatile String accessKeyId;
    private volatile String accessKeySecret;
    private volatile String securityToken;

    public OssCredentials(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    @Override
    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    @Override
    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    @Override
    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
