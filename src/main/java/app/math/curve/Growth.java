/*
 * Maps an integer index to a long value.
 */
package app.math.curve;

public interface Growth {

    long compute(int index);
}
