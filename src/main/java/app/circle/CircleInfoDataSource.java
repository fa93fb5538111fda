package app.circle;

import androidx.annotation.NonNull;

import ez.CircleInfoLocalSource;

/**
 * The circle info data source under the name the circle info page uses; it is
 * {@link CircleInfoRepository}: fetches a circle's editable info and passes updates to the local
 * source.
 */
public class CircleInfoDataSource extends CircleInfoRepository {

    public CircleInfoDataSource(@NonNull CircleInfoLocalSource service) {
        super(service);
    }
}
