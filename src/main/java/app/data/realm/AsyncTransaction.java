/*
 * Runs a caller-supplied write transaction on a Realm taken from the cache for the stored
 * configuration, then reports the outcome through the notifier. run begins the transaction,
 * executes the callback, commits and records the committed version; once the try block is entered,
 * an uncommitted transaction is always cancelled and the background Realm always closed. Success
 * is posted only when notification is requested and a version was recorded, and the posted task
 * waits for the caller's Realm to reach that version before calling onSuccess. Failures go to the
 * error callback through the notifier, or are rethrown as RealmException.
 */
package app.data.realm;

import io.realm.exceptions.RealmException;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.RealmNotifier;

/**
 * Runs a transaction on a background Realm and reports the outcome through the given notifier.
 */
public class AsyncTransaction implements Runnable {

    public final Realm realm;
    public final Realm.Transaction transaction;
    public final Realm.Transaction.OnSuccess successCallback;
    public final Realm.Transaction.OnError errorCallback;
    /**
     * When false, success is never reported and a failure is thrown on the background thread
     * instead of posted.
     */
    public final boolean notifyOnSuccess;
    public final RealmNotifier realmNotifier;
    public final RealmConfiguration configuration;

    public AsyncTransaction(Realm realm, RealmConfiguration configuration, Realm.Transaction transaction,
                     boolean notifyOnSuccess, Realm.Transaction.OnSuccess successCallback,
                     RealmNotifier realmNotifier, Realm.Transaction.OnError errorCallback) {
        this.realm = realm;
        this.configuration = configuration;
        this.transaction = transaction;
        this.notifyOnSuccess = notifyOnSuccess;
        this.successCallback = successCallback;
        this.realmNotifier = realmNotifier;
        this.errorCallback = errorCallback;
    }

    @Override
    public void run() {
        // An interrupt before starting skips all work, with no transaction opened and no callback.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Throwable error = null;
        OsSharedRealm.VersionID versionID = null;
        // We need a Realm instance to run the transaction on.

        @SuppressWarnings("unchecked")
        Realm bgRealm = RealmCache.createRealmOrGetFromCache(configuration, Realm.class);

        bgRealm.checkIfValid();
        bgRealm.sharedRealm.beginTransaction();
        try {
            transaction.execute(bgRealm);
            // If the thread was interrupted during execute, the method returns without committing;
            // the finally block still rolls back and closes, and no callback fires.
            if (!Thread.currentThread().isInterrupted()) {
                bgRealm.checkIfValid();
                bgRealm.sharedRealm.commitTransaction();
                // The recorded version is both the success marker tested below and the target the
                // caller's Realm must reach.
                versionID = bgRealm.sharedRealm.getVersionID();
            } else {
                return;
            }
        } catch (Throwable t) {
            error = t;
        }
        finally {
            // Only cancel the transaction if it has not been committed.
            try {
                // After a successful commit the Realm is no longer in a transaction, so this only
                // rolls back after an exception or an interrupt.
                if (bgRealm.isInTransaction()) {
                    bgRealm.cancelTransaction();
                }
            } finally {
                bgRealm.close();
            }
        }

        // Notify
        if (notifyOnSuccess) {
            // versionID == null means an error has been thrown in the transaction, it needs to
            // be handled by the error callback.
            if ((versionID != null) && (successCallback != null)) {
                final OsSharedRealm.VersionID targetVersion = versionID;
                realmNotifier.post(new Runnable() {
                    @Override
                    public void run() {
                        // A closed caller Realm cannot advance to the target version, so success
                        // is reported at once.
                        if (realm.isClosed()) {
                            successCallback.onSuccess();
                        } else {
                            if (realm.sharedRealm.getVersionID().compareTo(targetVersion) < 0) {
                                // Wait until the local Realm has caught up with the committed version.
                                realm.sharedRealm.realmNotifier.addTransactionCallback(new Runnable() {
                                    @Override
                                    public void run() {
                                        successCallback.onSuccess();
                                    }
                                });
                            } else {
                                // compareTo returned 0 or more, so the caller's Realm already sees
                                // the committed data.
                                successCallback.onSuccess();
                            }
                        }
                    }
                });
            } else if (error != null) {
                final Throwable failure = error;
                realmNotifier.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCallback != null) {
                            errorCallback.onError(failure);
                        } else {
                            // With no error callback the failure is rethrown on the notifier's
                            // thread.
                            throw new RealmException("Async transaction failed", failure);
                        }
                    }
                });
            }
        } else if (error != null) {
            // Without notification the failure surfaces on the background thread itself.
            throw new RealmException("Async transaction failed", error);
        }
    }
}
