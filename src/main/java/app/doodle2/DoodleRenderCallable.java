/*
 * Callable that wraps an existing file, the weather data and a doodle item in a
 * WeatherDoodleBundle without unzipping anything.
 */
package app.doodle2;

import com.alrivik.feature.personalise.cms.PersonalDoodleItem;
import com.alrivik.feature.personalise.weather.WeatherData;

import java.io.File;
import java.util.concurrent.Callable;

import async.AsyncResult;
import doodleresource.WeatherDoodleBundle;

public final class DoodleRenderCallable implements Callable<AsyncResult<WeatherDoodleBundle>> {

    public final File file;
    public final WeatherData weatherData;
    public final PersonalDoodleItem doodleItem;

    public DoodleRenderCallable(File file, WeatherData weatherData, PersonalDoodleItem doodleItem) {
        this.file = file;
        this.weatherData = weatherData;
        this.doodleItem = doodleItem;
    }

    @Override
    public AsyncResult<WeatherDoodleBundle> call() {
        // No existence or null check is made, unlike DoodleDecodeTask, so the result is never
        // empty.
        return AsyncResult.of(new WeatherDoodleBundle(file, weatherData, doodleItem));
    }
}
