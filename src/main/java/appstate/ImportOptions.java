package appstate;

public interface ImportOptions {

}
