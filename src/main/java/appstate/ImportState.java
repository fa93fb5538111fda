package appstate;

import providers.CloudSource;
import providers.FileProvider2;
import app.operation.ResultListener;

public class ImportState {

    static ImportState instance = null;
    private ImportConfig config       = null;
    private FileProvider2 provider = null;
    private CloudSource cloudSource   = null;
    private ResultListener listener       = null;
    private ImportSession session      = null;
    private ImportCallbacks callbacks         = null;
    private ImportResult result       = null;
    private ImportSelector selector       = null;
    private ImportOptions options      = null;

    public static ImportState getInstance() {
        if (ImportState.instance == null) {
            synchronized (ImportState.class) {
                if (ImportState.instance == null) {
                    ImportState.instance = new ImportState();
                }
            }
        }
        return ImportState.instance;
    }

    public CloudSource getCloudSource()                 { return this.cloudSource; }
    public ImportCallbacks  getCallbacks()                   { return this.callbacks; }
    public ImportSelector      getSelector()                 { return this.selector; }
    public ImportConfig    getConfig()                 { return this.config; }
    public FileProvider2 getProvider()                 { return this.provider; }
    public ImportResult     getResult()                 { return this.result; }
    public ImportOptions      getOptions()                 { return this.options; }
    public ImportSession      getSession()                 { return this.session; }
    public ResultListener     getListener()                 { return this.listener; }


    public void setListener(ResultListener listener)       { this.listener = listener; }
    public void setCloudSource(CloudSource cloudSource)         { this.cloudSource = cloudSource; }
    public void setCallbacks(ImportCallbacks callbacks)         { this.callbacks = callbacks; }
    public void setSelector(ImportSelector selector)              { this.selector = selector; }
    public void setConfig(ImportConfig config)               { this.config = config; }
    public void setProvider(FileProvider2 provider)               { this.provider = provider; }
    public void setResult(ImportResult result)              { this.result = result; }
    public void setOptions(ImportOptions options)     { this.options = options; }
    public void setSession(ImportSession session)     { this.session = session; }

}
