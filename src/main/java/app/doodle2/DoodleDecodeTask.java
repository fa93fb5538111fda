/*
 * Callable that unzips a downloaded doodle archive into a target path. When that path exists
 * afterwards, it wraps the extracted file together with the weather data and doodle item in a
 * WeatherDoodleBundle. A null or missing archive, a missing target after extraction, or any
 * Throwable gives an empty AsyncResult.
 */
package app.doodle2;

import com.alrivik.feature.personalise.cms.PersonalDoodleItem;
import com.alrivik.feature.personalise.weather.WeatherData;

import logging.Logger2;

import java.io.File;
import java.util.concurrent.Callable;

import app.archive.ZipArchiver;
import app.files.FileUtils2;
import async.AsyncResult;
import doodleresource.WeatherDoodleBundle;

public final class DoodleDecodeTask implements Callable<AsyncResult<WeatherDoodleBundle>> {

    public final File file;
    public final String filePath;
    public final WeatherData weatherData;
    public final PersonalDoodleItem doodleItem;

    public DoodleDecodeTask(File file, String filePath, WeatherData weatherData, PersonalDoodleItem doodleItem) {
        this.file = file;
        this.filePath = filePath;
        this.weatherData = weatherData;
        this.doodleItem = doodleItem;
    }

    @Override
    public AsyncResult<WeatherDoodleBundle> call() {
        String filePath = this.filePath;
        WeatherData weatherData = this.weatherData;
        PersonalDoodleItem doodleItem = this.doodleItem;
        File file = this.file;
        try {
            // A null file or a path that does not exist returns an empty result without trying to
            // extract.
            if (file == null || !FileUtils2.isPathExists(file.getAbsolutePath())) {
                return AsyncResult.of(null);
            }

            // Extraction writes into filePath. Any exception here is caught below, logged and
            // turned into an empty result.
            ZipArchiver.extractZip(file.getAbsolutePath(), filePath);
            // Success is judged only by the target path existing, so a target that already existed
            // counts even if nothing new was written.
            if (FileUtils2.isPathExists(filePath)) {
                File decodedFile = new File(filePath);
                return AsyncResult.of(new WeatherDoodleBundle(decodedFile, weatherData, doodleItem));
            }
        } catch (Throwable ignored) {
            Logger2.recordError();
        }
        return AsyncResult.of(null);
    }
}
