package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import app.messages.Message2;

import java.util.Date;

/**
 * Stamps the message with the current time and saves it through the repository with the true flag
 * set.
 */
public final class MessageTimestampAction extends f0.x.c.i implements f0.x.b.a {
    public final Message2 message;
    public final AndroidDMService service;

    public MessageTimestampAction(AndroidDMService androidDMService, Message2 message2) {
        super(0);
        this.service = androidDMService;
        this.message = message2;
    }

    public final Object invoke() {
        this.message.date = new Date();
        this.service.getDataRepository().saveMessages(AppUtils.toChangeSet(this.message), true);
        return f0.r.a;
    }
}
