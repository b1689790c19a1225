/*
 * Contract for applying a DMAuthResponse to a ChatRepository and Preferences;
 * AuthResponseProcessor implements it.
 */
package app.service.auth;

import com.pridanex.directmode.domain.network.auth.model.response.DMAuthResponse;

import app.collections.diff.ChatRepository;
import app.prefs.Preferences;

public interface AuthResponseHandler {
    void handle(DMAuthResponse response, ChatRepository repository, Preferences preferences);
}
