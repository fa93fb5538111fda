/*
 * Connects the platform sensor manager to SensorHub. When sensors are enabled, the constructor
 * posts loadSensors to the hub thread. loadSensors looks up the default sensors and then calls
 * start4, whose task registers listeners after records are rebuilt. stop and start route through
 * pause and resume, so unregistering and re-registering also happen on the hub thread and are
 * ignored while sensors are disabled.
 */
package app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.config.AppConfig;
import util.Logger2;

public class SensorModule {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private Sensor gyroscope;
    private Sensor lightSensor;
    private Sensor orientationSensor;
    SensorEventListener listener = new SensorListener();




    public static void loadSensors(SensorModule module) {
        Logger2.debug("sensorModule post");
        module.accelerometer = module.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        module.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        module.gyroscope = module.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        module.magnetometer = module.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        module.lightSensor = module.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        module.orientationSensor = module.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (AppConfig.isSensorEnabled()) {
            SensorHub.getInstance().start4(() -> {
                module.registerListeners();
            });
        }
    }
    public SensorModule(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Logger2.debug("sensor init:" + AppConfig.isSensorEnabled());
        if (AppConfig.isSensorEnabled()) {
            SensorHub.getInstance().post(() -> {
                SensorModule.loadSensors(this);
            });
        }
    }

    /**
     * The sampling period is read again for each sensor, so a recording in progress gives a
     * shorter period. The magnetometer gets a listener but no record. The orientation sensor gets
     * a record but no listener, and its values come from handleOrientation.
     */
    private void registerListeners() {
        if (accelerometer != null) {
            sensorManager.registerListener(listener, accelerometer, SensorHub.getInstance().getSamplingPeriodUs());
            SensorHub.getInstance().registerSensor(accelerometer);
        }
        if (gyroscope != null) {
            sensorManager.registerListener(listener, gyroscope, SensorHub.getInstance().getSamplingPeriodUs());
            SensorHub.getInstance().registerSensor(gyroscope);
        }
        if (magnetometer != null) {
            sensorManager.registerListener(listener, magnetometer, SensorHub.getInstance().getSamplingPeriodUs());
        }
        if (lightSensor != null) {
            sensorManager.registerListener(listener, lightSensor, SensorHub.getInstance().getSamplingPeriodUs());
            SensorHub.getInstance().registerSensor(lightSensor);
        }
        if (orientationSensor != null) {
            SensorHub.getInstance().registerSensor(orientationSensor);
        }
    }

    public void stop() {
        if (!AppConfig.isSensorEnabled()) {
            return;
        }
        SensorHub.getInstance().pause(() -> {
            sensorManager.unregisterListener(listener);
        });
    }

    public void start() {
        if (!AppConfig.isSensorEnabled()) {
            return;
        }
        SensorHub.getInstance().resume(() -> {
            registerListeners();
        });
    }

}
