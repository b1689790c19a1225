/*
 * Action run after Bluetooth SCO starts in BluetoothScoStarter. It plays the PTT start sound
 * effect and then enqueues that starter's voice message, reaching both through the starter's
 * fields.
 */
package app.common;

import alerts.control.ButtonEvent;

public final class PttStartAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final BluetoothScoStarter starter;

    public PttStartAction(BluetoothScoStarter bluetoothScoStarter) {
        super(0);
        this.starter = bluetoothScoStarter;
    }

    public final Object invoke() {
        this.starter.service.getSoundEffects().onButtonEvent(ButtonEvent.PTT_START);
        this.starter.message.enqueue();
        return kotlin.Unit.INSTANCE;
    }
}
