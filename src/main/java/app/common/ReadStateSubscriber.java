/*
 * Callback bound to one service and one Message2. Whatever value it receives, it re-saves that
 * message through the service's data repository with the flag true and ReadFlagProperty.INSTANCE,
 * then returns Unit.
 */
package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import app.messages.Message2;

public final class ReadStateSubscriber extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final AndroidDMService $this_subscribeToMessageReadState;
    public final Message2 $message;

    public ReadStateSubscriber(AndroidDMService androidDMService, Message2 message2) {
        super(1);
        this.$this_subscribeToMessageReadState = androidDMService;
        this.$message = message2;
    }

    @Override
    public Object invoke(Object obj) {
        this.$this_subscribeToMessageReadState.getDataRepository().saveMessage(this.$message, true, ReadFlagProperty.INSTANCE);
        return kotlin.Unit.INSTANCE;
    }
}
