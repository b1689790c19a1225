package app.filequeue;

import java.util.Comparator;

/**
 * Compares two {@link EventStore.FileEntry} objects and returns a negative
 * integer, zero, or a positive integer, if lhs was added before, at the same
 * time, or later than rhs.
 */
public class TimestampComparator implements Comparator {

    public TimestampComparator(EventStore eventStore) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Both arguments must be FileEntry instances, or the cast throws ClassCastException.
        EventStore.FileEntry lhsEntry = (EventStore.FileEntry) lhs;
        EventStore.FileEntry rhsEntry = (EventStore.FileEntry) rhs;

        // Long.compare avoids the overflow that subtracting two timestamps could cause.
        return Long.compare(lhsEntry.timestamp, rhsEntry.timestamp);
    }
}
