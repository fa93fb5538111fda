/*
 * Receives personalised centre doodle data and picks the first non-null item whose biz is
 * "Weather". For that item it starts an Rx chain: a WeatherRequestCallback request labelled "web"
 * is flat-mapped through DoodleManager.loadWeatherDoodle. The chain subscribes on the Android main
 * thread, is observed on a ThreadManager executor, and ends in a WeatherDoodleObserver. Null data,
 * empty data or no weather item starts no request.
 */
package app.doodle2;

import android.webkit.ValueCallback;

import com.alrivik.feature.personalise.cms.PersonaliseCenterDoodle;
import com.alrivik.feature.personalise.cms.PersonaliseDoodleData;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.Iterator;

import async.AsyncResult;
import weakref.CollectionUtils;
import io.reactivex.Observable;
import util.StringUtils2;

public final class DoodleValueCallback implements ValueCallback<PersonaliseCenterDoodle> {

    public final DoodleManager manager;

    public DoodleValueCallback(DoodleManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceiveValue(PersonaliseCenterDoodle value) {
        DoodleManager manager = this.manager;
        if (value == null || CollectionUtils.isEmpty(value.data)) {
            return;
        }

        PersonaliseDoodleData weatherItem = null;
        Iterator<PersonaliseDoodleData> iterator = value.data.iterator();
        // Stops at the first match, so any later "Weather" items are ignored.
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            PersonaliseDoodleData item = iterator.next();
            if (item != null && StringUtils2.areEqual(item.biz, "Weather")) {
                weatherItem = item;
                break;
            }
        }
        if (weatherItem == null) {
            return;
        }

        // A final copy is needed because the lambda below cannot capture the reassigned loop
        // variable.
        final PersonaliseDoodleData finalWeatherData = weatherItem;
        Observable.create(new WeatherRequestCallback(manager, "web"))
               .flatMap(result -> DoodleManager.loadWeatherDoodle(manager, finalWeatherData, (AsyncResult) result))
               .observeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
               .subscribeOn(AndroidSchedulers.mainThread())
               .subscribe(new WeatherDoodleObserver());
    }
}
