package appstate;

public interface ImportSession {
}
