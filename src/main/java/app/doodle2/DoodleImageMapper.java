/*
 * Rx flatMap step that turns a download result into a decode stream. A failed download becomes an
 * error Observable. A successful one becomes a stream that, when subscribed, runs DoodleDecodeTask
 * to unzip the file into the target path and wrap it with the weather data and doodle item.
 */
package app.doodle2;

import com.alrivik.feature.personalise.cms.PersonalDoodleItem;
import com.alrivik.feature.personalise.weather.WeatherData;

import io.reactivex.internal.operators.observable.ObservableFromCallable;

import java.io.File;

import async.AsyncResult;
import doodleresource.WeatherDoodleBundle;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class DoodleImageMapper implements Function<AsyncResult<File>, Observable<AsyncResult<WeatherDoodleBundle>>> {

    public final DoodleManager manager;
    public final String targetPath;
    public final WeatherData weatherData;
    public final PersonalDoodleItem doodleItem;

    public DoodleImageMapper(DoodleManager manager, String targetPath, WeatherData weatherData, PersonalDoodleItem doodleItem) {
        this.manager = manager;
        this.targetPath = targetPath;
        this.weatherData = weatherData;
        this.doodleItem = doodleItem;
    }

    @Override
    public Observable<AsyncResult<WeatherDoodleBundle>> apply(AsyncResult<File> result) {
        Observable<AsyncResult<WeatherDoodleBundle>> observable;
        if (!result.isSuccess()) {
            // A failed result turns the empty-value convention back into a real Rx error, ending
            // the chain with "download error".
            observable = Observable.error(new Throwable("download error"));
        } else {
            File zipFile = result.getData();
            // ObservableFromCallable runs the decode only when subscribed, so the unzip happens on
            // whatever scheduler the downstream subscription uses.
            observable = new ObservableFromCallable<>(new DoodleDecodeTask(zipFile, targetPath, weatherData, doodleItem));
        }
        return observable;
    }
}
