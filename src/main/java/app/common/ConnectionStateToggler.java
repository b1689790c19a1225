/*
 * Kotlin function that maps a boolean to the service's Bluetooth link. True calls the static
 * connect helper and false the disconnect helper. It always returns Unit, and a null argument
 * fails during unboxing.
 */
package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

public final class ConnectionStateToggler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final AndroidDMService service;

    public ConnectionStateToggler(AndroidDMService androidDMService) {
        super(1);
        this.service = androidDMService;
    }

    public final Object invoke(Object bool) {
        if (((Boolean) bool).booleanValue()) {
            AndroidDMService.connectBluetooth(this.service);
        } else {
            AndroidDMService.disconnectBluetooth(this.service);
        }
        return kotlin.Unit.INSTANCE;
    }
}
