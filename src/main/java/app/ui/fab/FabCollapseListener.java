/*
 * Animator listener that, when an animation ends, resets a floating action button's Y rotation to
 * zero. It also restores the elevation it was given at construction.
 */
package app.ui.fab;

import android.animation.Animator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ui.animation.SimpleAnimatorListener;

public final class FabCollapseListener extends SimpleAnimatorListener {
    public final FloatingActionButton button;
    public final float elevation;

    public FabCollapseListener(FloatingActionButton floatingActionButton, float f) {
        this.button = floatingActionButton;
        this.elevation = f;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Zeroing the rotation undoes whatever turn the animation left behind.
        this.button.setRotationY(0.0f);
        this.button.setCompatElevation(this.elevation);
    }
}
