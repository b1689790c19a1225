/*
 * Applies a messaging-layer MessageBase.State to one captured Message2 and saves the message to
 * the service's message store and data repository. On DONE or ERROR it also ends the transmission:
 * it may play a floor-release sound, tells the service the message finished, and stops location
 * updates.
 */
package app.common;

import com.seldaria.core.application.messaging.model.MessageBase;
import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import alerts.control.ButtonEvent;
import app.messages.Message2;
import app.messages.MessageState;
import app.service.ServiceMonitor;

public final class MessageStateHandler2 extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final AndroidDMService $service;
    public final Message2 $message;

    public MessageStateHandler2(AndroidDMService androidDMService, Message2 message2) {
        super(1);
        this.$service = androidDMService;
        this.$message = message2;
    }

    @Override
    public Object invoke(Object obj) {
        MessageBase.State state = (MessageBase.State) obj;
        MessageState messageState;
        Message2 message2 = this.$message;
        if (state != null) {
            // Ordinal 3 maps to COMPLETE and ordinal 4 to ERROR. Any other ordinal, or a null
            // state, keeps the message's current state, so setState just rewrites the same value
            // and both saves still run.
            switch (state.ordinal()) {
                case 3:
                    messageState = MessageState.COMPLETE;
                    break;
                case 4:
                    messageState = MessageState.ERROR;
                    break;
                default:
                    messageState = this.$message.state;
                    break;
            }
        } else {
            messageState = this.$message.state;
        }
        message2.setState(messageState);
        AndroidDMService.getMessageStore(this.$service).save(this.$message);
        this.$service.getDataRepository().saveMessage(this.$message, true, ReadPropertyAccessor.INSTANCE);
        if (state == MessageBase.State.DONE || state == MessageBase.State.ERROR) {
            ServiceMonitor netManager = this.$service.netManager;
            if (netManager == null) {
                // A null netManager means the late property was never set, so reaching a terminal
                // state before then throws here.
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("netManager");
                throw null;
            } else if (!netManager.isInService()) {
                // The release sound plays only when the network manager reports that it is not in
                // service.
                this.$service.getSoundEffects().onButtonEvent(ButtonEvent.FLOOR_RELEASED);
            }
            AndroidDMService.onMessageFinished(this.$service);
            AndroidDMService.endLocationUpdates(this.$service);
        }
        return kotlin.Unit.INSTANCE;
    }
}
