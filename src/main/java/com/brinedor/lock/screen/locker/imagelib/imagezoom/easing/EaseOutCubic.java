package com.brinedor.lock.screen.locker.imagelib.imagezoom.easing;

public class EaseOutCubic implements EasingFunction {
    @Override
    public double ease(double time, double start, double change, double duration) {
        // With t = time/duration - 1 this returns start at time 0 and start + change at duration.
        // Example: start 1, change 2, duration 100, time 50 gives t = -0.5 and 2 * 0.875 + 1 = 2.75.
        return change * ((time = time / duration - 1) * time * time + 1) + start;
    }
}
