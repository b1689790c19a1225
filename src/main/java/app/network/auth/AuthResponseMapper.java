package app.network.auth;

import com.pridanex.directmode.domain.network.auth.model.response.DMAuthEncryptResponse;
import com.pridanex.directmode.domain.network.auth.model.response.DMAuthResponse;

import app.crypto.AesEncryptor;

import e0.b.v.g;

import f0.d0.j;
import f0.x.c.h;

import n.e.c.l;

/**
 * Decrypts the encrypted auth response data and parses it into an auth response.
 */
public final class AuthResponseMapper<T, R> implements g<T, R> {
    public static final AuthResponseMapper INSTANCE = new AuthResponseMapper();

    @Override
    public final Object apply(Object o) {
        DMAuthEncryptResponse response = (DMAuthEncryptResponse) o;
        if (response != null) {
            String data = response.getData();
            if (data == null) {
                throw new NullPointerException("response data was null");
            }
            // The data is trimmed before decryption.
            String decrypt = AesEncryptor.instance.decrypt(j.e(data).toString());
            l builder = new l();
            // This builder flag is set before building the parser and must stay ahead of
            // builder.a().
            builder.o_2 = true;
            return (DMAuthResponse) builder.a().a(decrypt, DMAuthResponse.class);
        }
        h.a("it");
        throw null;
    }
}
