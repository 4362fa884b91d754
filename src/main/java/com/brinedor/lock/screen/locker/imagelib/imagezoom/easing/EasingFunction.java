package com.brinedor.lock.screen.locker.imagelib.imagezoom.easing;

/**
 * Maps elapsed time to an eased value; EaseOutCubic shows end used as the offset added to start.
 */
public interface EasingFunction {
    double ease(double time, double start, double end, double duration);
}
