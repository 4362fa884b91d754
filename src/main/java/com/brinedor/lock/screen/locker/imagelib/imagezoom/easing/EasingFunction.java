package com.brinedor.lock.screen.locker.imagelib.imagezoom.easing;

/**
 * Maps elapsed time to an eased value between start and start + change.
 */
public interface EasingFunction {
    double ease(double time, double start, double change, double duration);
}
