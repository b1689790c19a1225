/*
 * Holds a settings PIN and a check-in interval as a mutable value compared by both fields. The
 * no-argument form gives an empty PIN and a zero interval, and the other constructor rejects a
 * null PIN.
 */
package n.a.a.i.c.settings;

import app.util.text.builder.MessageBuilder;
import kotlin.jvm.internal.Intrinsics;

public final class CloudSettings {
	public String settingsPin;
	public long checkInInterval;

	public CloudSettings() {
		settingsPin = "";
	}

	public CloudSettings(long checkInInterval, String settingsPin) {
		if (settingsPin == null) {
			Intrinsics.checkNotNullParameter(null, "settingsPin");
			throw null;
		}
		this.settingsPin = "";
		this.checkInInterval = checkInInterval;
		this.settingsPin = settingsPin;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof CloudSettings)) return false;
		if (checkInInterval != ((CloudSettings) other).checkInInterval) return false;
		if (!Intrinsics.areEqual((Object) settingsPin, (Object) ((CloudSettings) other).settingsPin))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Long.hashCode folds the high and low 32 bits together. An interval of 1 gives 1, so the
		// result is 31 plus the PIN's hash.
		int result = Long.hashCode(checkInInterval);
		result = result * 31 + settingsPin.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return MessageBuilder.finish(MessageBuilder.start("DMCloudSettings(checkInInterval=").append(checkInInterval).append(", settingsPin='"), settingsPin, "')");
	}
}
