package aiupload;

/**
 * The AI upload client of the shared (KMP) modules, as the host registers it with ServiceLocator
 * at start-up (InitRegisterKmpServicesTask); its callers use no member of it yet.
 */
public interface AiUploadClient {
}
