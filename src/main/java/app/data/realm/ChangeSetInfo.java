/*
 * Describes one change as index arrays for insertions, deletions and modifications, plus a range
 * type and a set of change states.
 */
package app.data.realm;

import java.util.Locale;

public interface ChangeSetInfo {

    public int[] getInsertions();

    public int[] getDeletions();

    public int[] getModifications();

    /**
     * Immutable pair of a start index and a length.
     */
    class IndexRange {
        public IndexRange(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }
        public final int startIndex;
        public final int length;
        @Override
        public String toString() {
            // Locale.ENGLISH keeps the digits the same whatever the default locale is.
            return String.format(Locale.ENGLISH,"startIndex: %d, length: %d", startIndex, length);
        }
    }

    public enum ChangeState {
        INITIAL,
        UPDATE,
        ERROR
    }
}
