package app.service.auth;

import com.pridanex.directmode.domain.network.auth.model.response.DMAuthResponse;

import io.reactivex.Observable;

/**
 * Supplies auth responses as a stream.
 */
public interface AuthResponseSource {
    Observable<DMAuthResponse> loadAuthResponse();
}
