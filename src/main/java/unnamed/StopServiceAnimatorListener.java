/*
 * Stops the floating-window service once the animation it listens to ends; the start, repeat and
 * cancel callbacks do nothing.
 */
package unnamed;

import android.animation.Animator;

import bin.mt.mtza.ArscFloatWindowService;

public final class StopServiceAnimatorListener implements Animator.AnimatorListener {

    final ArscFloatWindowService service;

    public StopServiceAnimatorListener(ArscFloatWindowService service) {
        this.service = service;
    }

    /**
     * Animator calls onAnimationEnd after a cancel as well, so the service still stops.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        service.stopSelf();
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

}
