package com.brinedor.lock.screen.locker.imagelib.imagezoom.easing;

public class EaseOutCubic implements EasingFunction {
    @Override
    public double ease(double time, double start, double end, double duration) {
        // With t = time/duration - 1 this returns start at time 0 and start + end at duration, so
        // end is the change from start, not the target. Example: start 1, end 2, duration 100,
        // time 50 gives t = -0.5 and 2 * 0.875 + 1 = 2.75.
        return end * ((time = time / duration - 1) * time * time + 1) + start;
    }
}
