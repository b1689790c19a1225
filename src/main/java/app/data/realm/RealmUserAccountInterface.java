/*
 * Read side of a user account: a name and a phone number.
 */
package app.data.realm;

public interface RealmUserAccountInterface {
    String getName();

    String getPhoneNumber();
}
