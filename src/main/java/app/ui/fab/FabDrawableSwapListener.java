/*
 * Animation update listener that swaps a floating action button's image to the given drawable
 * once, halfway through the animation.
 */
package app.ui.fab;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import kotlin.jvm.internal.Intrinsics;

public final class FabDrawableSwapListener implements ValueAnimator.AnimatorUpdateListener {
    public final FloatingActionButton button;
    public final Drawable drawable;
    /**
     * Set after the first swap and never reset, so one instance swaps only once even if the
     * animator repeats.
     */
    public boolean swapped;

    public FabDrawableSwapListener(FloatingActionButton floatingActionButton, Drawable drawable) {
        this.button = floatingActionButton;
        this.drawable = drawable;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            Intrinsics.checkNotNullParameter(null, "animation");
            throw null;
        } else if (valueAnimator.getAnimatedFraction() >= 0.5f && !this.swapped) {
            this.button.setImageDrawable(this.drawable);
            this.swapped = true;
        }
    }
}
