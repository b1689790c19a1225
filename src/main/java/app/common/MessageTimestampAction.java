/*
 * Kotlin no-argument action that stamps a message with the current time and saves it through the
 * repository as a change set.
 */
package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import app.messages.Message2;

import java.util.Date;

public final class MessageTimestampAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final Message2 message;
    public final AndroidDMService service;

    public MessageTimestampAction(AndroidDMService androidDMService, Message2 message2) {
        super(0);
        this.service = androidDMService;
        this.message = message2;
    }

    public final Object invoke() {
        // The timestamp is taken when the action runs, not when it is built, and it is set before
        // saving so the stored copy carries it.
        this.message.date = new Date();
        this.service.getDataRepository().saveMessages(AppUtils.toChangeSet(this.message), true);
        return kotlin.Unit.INSTANCE;
    }
}
