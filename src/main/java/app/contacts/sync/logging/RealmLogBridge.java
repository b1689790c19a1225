/*
 * Forwards Realm log calls to the AppUtils log method chosen by the level.
 */
package app.contacts.sync.logging;

import kotlin.jvm.internal.Intrinsics;

import io.realm.log.RealmLogger;

import app.common.AppUtils;

public final class RealmLogBridge implements RealmLogger {
	@Override
	public void log(int level, String tag, Throwable throwable, String message) {
		if (tag != null) {
			// Levels 2 to 5 go to verbose, debug, info and warning, and 6 and 7 both go to error.
			// Any other level, or a null message, logs nothing.
			switch (level) {
				case 2:
					if (message != null) {
						AppUtils.logVerbose(tag, message);
						break;
					}
					break;
				case 3:
					if (message != null) {
						AppUtils.logDebug(tag, message);
						break;
					}
					break;
				case 4:
					if (message != null) {
						AppUtils.logInfo(tag, message);
						break;
					}
					break;
				case 5:
					if (message != null) {
						AppUtils.logWarning(tag, message);
						break;
					}
					break;
				case 6:
				case 7:
					if (message != null) {
						AppUtils.logError(tag, message);
						break;
					}
					break;
				default:
					break;
			}
			// The throwable is printed at every level, even when the message was skipped.
			if (throwable != null) {
				throwable.printStackTrace();
				return;
			}
			return;
		}
		// A null tag ends here with a NullPointerException, before anything is logged.
		Intrinsics.checkNotNullParameter(null, "tag");
		throw null;
	}
}
