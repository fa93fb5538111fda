/*
 * Keeps a single ServiceSingleton in a nested holder, created when that holder class is
 * initialized.
 */
package com.alrivik.feature.webwindow;

public class ServiceSingleton {

    static class ServiceSingletonHolder {
        static ServiceSingleton instance = new ServiceSingleton();
    }
}
