/*
 * Computes scale × base^index in double and truncates to long; for example scale 100, base 2,
 * index 3 gives 800. Results past the long range clamp to Long.MAX_VALUE.
 */
package app.math.curve;

public class ExponentialGrowth implements Growth {
    public final int base;        // 底数
    public final long scale;      // 放大因子

    public ExponentialGrowth(long scale, int base) {
        this.scale = scale;
        this.base = base;
    }

    @Override
    public long compute(int index) {
        return (long)(scale * Math.pow(base, index));
    }
}
