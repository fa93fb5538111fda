/*
 * Receives one imported data record, annotated non-null.
 */
package app.homepage;

import androidx.annotation.NonNull;

import com.meltabex.homepage.model.imp.SKImportData;

public interface ImportDataListener {
    void onImportData(@NonNull SKImportData data);
}
