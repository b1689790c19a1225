/*
 * Callback for requests, errors tagged with a user id, and account updates.
 */
package app.analytics.events;

import n.a.a.i.c.account.UserAccount;

public interface RequestListener {

  public void onRequest(Request request);

  public void onError(Throwable error, String userId);

  void onAccount(UserAccount userAccount);

}
