/*
 * Runs the direct-mode connect sequence for a DirectModeConnection. It skips a repeat connect,
 * fetches the direct-mode manager, and registers a DMCallback wired to the connection's data
 * subject. It then initializes the manager, waits for the module to power up and checks the link.
 * All of this work happens inside call() itself, and the returned Completable only signals
 * completion. State moves to CONNECTING and then CONNECTED, and each checked failure resets it to
 * DISCONNECTED and raises an IOException.
 */
package app.connection;

import com.seldaria.core.device.controller.HardwareConnection;
import com.britetia.xpandservice.XpandManager;
import com.britetia.xpandservice.directmode.IDirectMode;

import java.io.IOException;
import java.util.concurrent.Callable;

import app.common.AppUtils;

public final class DMConnectCallable implements Callable<io.reactivex.Completable> {
    public final DirectModeConnection connection;

    @Override
    public io.reactivex.Completable call() throws Exception {
        String tag = "DMDeviceConnection";
        AppUtils.logDebug(tag, "doConnect()");
        HardwareConnection.State state = connection.getState();
        io.reactivex.Completable result;
        // A connect already in progress or done is not repeated: the empty Completable completes
        // at once without touching the manager or the state.
        if (state == HardwareConnection.State.CONNECTING || state == HardwareConnection.State.CONNECTED) {
            AppUtils.logWarning("DMDeviceConnection", "doConnect(): already connecting or connected!");
            result = io.reactivex.internal.operators.completable.CompletableEmpty.INSTANCE;
        } else {
            // Set before any other work so that a later call sees CONNECTING and returns early.
            connection.setState(HardwareConnection.State.CONNECTING);
            XpandManager xpandManager = XpandManager.getInstance();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(xpandManager, "XpandManager.getInstance()");
            connection.directMode = xpandManager.getDirectModeManager();
            if (connection.directMode == null) {
                connection.setState(HardwareConnection.State.DISCONNECTED);
                AppUtils.logError("DMDeviceConnection", "failed to get reference to direct mode manager");
                throw new IOException("failed to get reference to direct mode manager");
            }
            try {
                AppUtils.logVerbose("DMDeviceConnection", "doConnect(): registering dm callback");
                // The callback is kept on the connection and fed the connection's own data
                // subject, so bytes received from the service reach that subject.
                connection.callback = new DMCallback(connection.dataSubject);
                IDirectMode directMode = connection.directMode;
                if (directMode == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
                directMode.register(connection.callback);
                AppUtils.logVerbose("DMDeviceConnection", "doConnect(): initializing manager");
                directMode = connection.directMode;
                if (directMode == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
                directMode.initialize();
                StringBuilder builder = new StringBuilder().append("doConnect(): connected = ");
                directMode = connection.directMode;
                if (directMode == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
                AppUtils.logVerbose("DMDeviceConnection", builder.append(directMode.isConnected()).toString());
                AppUtils.logVerbose("DMDeviceConnection", "doConnect(): waiting 2000 ms for module to power up");
                // Blocks the calling thread for the full 2000 ms; an interrupt during the wait
                // lands in the catch below and fails the connect.
                Thread.sleep(2000L);
            } catch (Throwable e) {
                connection.setState(HardwareConnection.State.DISCONNECTED);
                AppUtils.logError(tag, e, "failed to initialize direct mode manager");
                throw new IOException("failed to initialize direct mode manager", e);
            }

            IDirectMode directMode = connection.directMode;
            if (directMode == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
                throw null;
            }

            // isConnected() is read again after the wait, and any value of zero or below counts as
            // not connected; for example, 0 fails the connect while 1 marks it CONNECTED.
            if (directMode.isConnected() <= 0) {
                connection.setState(HardwareConnection.State.DISCONNECTED);
                throw new IOException("dm was disconnected during power up");
            }
            connection.setState(HardwareConnection.State.CONNECTED);
            AppUtils.logDebug("DMDeviceConnection", "doConnect(): success");
            result = io.reactivex.internal.operators.completable.CompletableEmpty.INSTANCE;
        }
        return result;
    }

    public DMConnectCallable(DirectModeConnection connection) {
        this.connection = connection;
    }


}
