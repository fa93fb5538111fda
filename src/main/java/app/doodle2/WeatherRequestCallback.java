/*
 * Rx ObservableOnSubscribe that, for each subscription, sends a new WeatherRequest for the doodle
 * type. A DoodleResultObserver holding the manager and this subscription's emitter receives the
 * response.
 */
package app.doodle2;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import weatherrequest.WeatherRequest;

public final class WeatherRequestCallback implements ObservableOnSubscribe {

    public final DoodleManager manager;
    public final String doodleType;

    public WeatherRequestCallback(DoodleManager manager, String doodleType) {
        this.manager = manager;
        this.doodleType = doodleType;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {

        DoodleManager manager = this.manager;

        WeatherRequest request = new WeatherRequest(doodleType);
        // Each subscription sends its own request, so subscribing twice makes two network calls.
        request.send(new DoodleResultObserver(manager,emitter));
    }
}
