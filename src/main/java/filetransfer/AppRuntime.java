package filetransfer;

/**
 * Hears a download backend's IP race callbacks (the download session). Unlike the session
 * listener ({@link BackupStats}), a backend keeps it after being unbound.
 */
public interface AppRuntime {
}
