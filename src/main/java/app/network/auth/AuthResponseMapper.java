/*
 * Rx mapping function that decodes an encrypted authentication response. It trims the response's
 * data string, decrypts it with the shared AES encryptor, and parses the resulting JSON into a
 * DMAuthResponse with Gson.
 */
package app.network.auth;

import com.pridanex.directmode.domain.network.auth.model.response.DMAuthEncryptResponse;
import com.pridanex.directmode.domain.network.auth.model.response.DMAuthResponse;

import app.crypto.AesEncryptor;

import io.reactivex.functions.Function;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.GsonBuilder;

public final class AuthResponseMapper<T, R> implements Function<T, R> {
    public static final AuthResponseMapper INSTANCE = new AuthResponseMapper();

    @Override
    public final Object apply(Object o) {
        DMAuthEncryptResponse response = (DMAuthEncryptResponse) o;
        if (response != null) {
            String data = response.getData();
            // A response without data throws NullPointerException, which fails the stream instead
            // of decrypting null.
            if (data == null) {
                throw new NullPointerException("response data was null");
            }
            String decrypt = AesEncryptor.instance.decrypt(StringsKt.trim((CharSequence) data).toString());
            GsonBuilder builder = new GsonBuilder();
            // Lenient mode lets Gson accept loosely formed JSON, such as unquoted names, in the
            // decrypted text.
            builder.setLenient();
            return (DMAuthResponse) builder.create().fromJson(decrypt, DMAuthResponse.class);
        }
        Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
