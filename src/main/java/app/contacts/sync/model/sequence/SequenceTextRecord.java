/*
 * A Realm model pairing a long with a string and comparing records by both.
 */
package app.contacts.sync.model.sequence;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

import kotlin.jvm.internal.Intrinsics;

public class SequenceTextRecord extends RealmObject {
	public long checkInInterval;
	public String settingsPin;

	public SequenceTextRecord() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		// Only the text starts as an empty string; the long keeps Java's default of 0.
		this.setText("");
	}

	public long G() {
		return this.checkInInterval;
	}

	/**
	 * setSequence writes checkInInterval and setText writes settingsPin; G() and x() read them
	 * back.
	 */
	public void setSequence(long sequence) {
		this.checkInInterval = sequence;
	}

	public String x() {
		return this.settingsPin;
	}

	public void setText(String text) {
		this.settingsPin = text;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (!(other instanceof SequenceTextRecord)) {
			return false;
		} else {
			// The longs are compared with != first, and the strings then use null-safe areEqual.
			if (this.G() != ((SequenceTextRecord)other).G()) {
				return false;
			} else {
				return Intrinsics.areEqual((Object) this.x(), (Object) ((SequenceTextRecord)other).x());
			}
		}
	}
}
