package app.service.auth;

import com.pridanex.directmode.domain.network.auth.model.response.DMAuthEncryptResponse;

import e0.b.j;

import j0.l0.d;
import j0.l0.o;

/**
 * Retrofit-style GET whose path segment is filled from data.
 */
public interface ProvisioningApi {
    @d("/api/dm/provisioning/{data}")
    j<DMAuthEncryptResponse> fetchProvisioning(@o("data") String data);
}
