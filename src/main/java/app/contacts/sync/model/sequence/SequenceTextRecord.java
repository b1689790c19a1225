package app.contacts.sync.model.sequence;

import e0.c.f1.n_2;
import e0.c.i0_2;
import e0.c.w0;

import kotlin.jvm.internal.Intrinsics;

public class SequenceTextRecord extends i0_2 implements w0 {
	public long sequence;
	public String text;

	/**
	 * Text starts empty; sequence starts at 0.
	 */
	public SequenceTextRecord() {
		if (this instanceof n_2) {
			((n_2)this).F();
		}
		this.setText("");
	}

	@Override
	public long G() {
		return this.sequence;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	@Override
	public String x() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public boolean equals(Object other) {
		// Equal when sequence and text both match; hashCode is not overridden alongside it.
		if (this == other) {
			return true;
		} else if (!(other instanceof SequenceTextRecord)) {
			return false;
		} else {
			if (this.G() != ((SequenceTextRecord)other).G()) {
				return false;
			} else {
				return Intrinsics.areEqual((Object) this.x(), (Object) ((SequenceTextRecord)other).x());
			}
		}
	}
}
