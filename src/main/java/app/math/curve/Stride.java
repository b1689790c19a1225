/*
 * Keeps no state; the constructor ignores step.
 */
package app.math.curve;

public class Stride {

    public Stride(int step) {
        
    }
}
