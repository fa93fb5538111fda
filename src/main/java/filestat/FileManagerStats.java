package filestat;

import app.camera.contract.StatEvent;

/** Stat events of the file manager: the AI model config dialog shown (with its entry). */
public final class FileManagerStats {

    public static final StatEvent SHOW_DIALOG = StatEvent.ofBasic("page_file_manager",
            "ai_model_config_dialog_show", "file_manager.ai_model_config_dialog.show");

    private FileManagerStats() {
    }
}
