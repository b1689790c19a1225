package app.common;

import com.seldaria.core.device.controller.Device;

/**
 * Unbound function reference to Device.signalStats. It maps a device to its signal statistics
 * observable.
 */
public final class SignalStatsFunction extends f0.x.c.g implements f0.x.b.l {

    public static final SignalStatsFunction INSTANCE = new SignalStatsFunction();

    public SignalStatsFunction() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        Device device = (Device) obj;
        // A null device is rejected instead of being mapped.
        if (device != null) {
            return device.signalStats();
        }
        f0.x.c.h.a("p1");
        throw null;
    }

    @Override
    public final String getName() {
        return "signalStats";
    }

    @Override
    public final f0.b0.e getOwner() {
        return f0.x.c.x.a(Device.class);
    }

    @Override
    public final String getSignature() {
        return "signalStats()Lio/reactivex/Observable;";
    }
}
