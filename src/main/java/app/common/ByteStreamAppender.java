/*
 * Rx consumer that appends each received byte chunk to a message's data array. It copies the old
 * bytes and the chunk into a fresh buffer and then replaces the field.
 */
package app.common;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

import app.messages.Message2;

public final class ByteStreamAppender<T> implements io.reactivex.functions.Consumer<byte[]> {
    public final Message2 message;

    public ByteStreamAppender(Message2 message2) {
        this.message = message2;
    }

    public void accept(byte[] bArr) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // Old bytes are written first, so chunks build up in arrival order; e.g. data [1,2]
            // plus chunk [3] gives [1,2,3].
            byteArrayOutputStream.write(this.message.data);
            byteArrayOutputStream.write(bArr);
            Message2 message2 = this.message;
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(byteArray, "it.toByteArray()");
            // The field is replaced only after both writes succeed.
            message2.data = byteArray;
        } catch (Throwable th2) {
            // On failure the stream is closed with the error attached and the error is rethrown,
            // leaving data as it was.
            AppUtils.closeFinally((Closeable) byteArrayOutputStream, th2);
            throw th2;
        }
        AppUtils.closeFinally((Closeable) byteArrayOutputStream, (Throwable) null);
    }
}
