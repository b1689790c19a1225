package app.signal;

import e0.b.j;

/**
 * Exposes a boolean enabled state both as a current value and as a stream.
 */
public interface BooleanSource {
    void dispose();

    boolean isEnabled();

    j<Boolean> observeEnabled();
}
