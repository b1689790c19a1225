package app.service.auth;

import com.pridanex.directmode.domain.network.auth.model.response.DMAuthResponse;

import e0.b.j;

/**
 * Supplies auth responses as a stream.
 */
public interface AuthResponseSource {
    j<DMAuthResponse> loadAuthResponse();
}
