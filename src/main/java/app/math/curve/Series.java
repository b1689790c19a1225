/*
 * Holds an offset, a Growth and a Stride; the two-argument constructor sets the offset to 0.
 */
package app.math.curve;

public class Series {

    public final int offset;

    public final Growth growth;

    public final Stride index;

    public Series(Growth growth, Stride index) {
        this.offset = 0;
        this.growth = growth;
        this.index = index;
    }

    public Series(int offset, Growth growth, Stride index) {
        this.offset = offset;
        this.growth = growth;
        this.index = index;
    }
}
