/*
 * Retrofit GET that puts data into the {data} path segment and emits the DMAuthEncryptResponse.
 */
package app.service.auth;

import com.pridanex.directmode.domain.network.auth.model.response.DMAuthEncryptResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ProvisioningApi {
    @GET("/api/dm/provisioning/{data}")
    Observable<DMAuthEncryptResponse> fetchProvisioning(@Path("data") String data);
}
