/*
 * Builds a SpringLooper that calls the spring system's loop once per display frame, passing the
 * milliseconds since the last call. start and stop switch a self-reposting frame callback on and
 * off. The started flag and lastTime are shared by these calls and all run on the Choreographer's
 * thread.
 */
package com.brinedor.games.view;

import android.os.SystemClock;
import android.view.Choreographer;

import com.facebook.rebound.SpringLooper;

/**
 * Drives a spring system once a frame on the main thread's Choreographer, as Rebound's own factory
 * does (that one is not public).
 */
final class AndroidSpringLooperFactory {

    private AndroidSpringLooperFactory() {
    }

    public static SpringLooper createSpringLooper() {
        // Choreographer.getInstance belongs to the calling thread's looper, so this must be called
        // on a thread that has one, normally the main thread.
        return new ChoreographerSpringLooper(Choreographer.getInstance());
    }

    private static final class ChoreographerSpringLooper extends SpringLooper {

        private final Choreographer choreographer;
        private boolean started;
        private long lastTime;

        /**
         * Reposts itself each frame, so one start keeps the loop running until stop.
         */
        private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // A frame that arrives after stop, or before a spring system has been attached,
                // ends the chain here without reposting.
                if (!started || mSpringSystem == null) {
                    return;
                }
                long now = SystemClock.uptimeMillis();
                // Example: started at 1000 ms and a frame at 1016 gives loop(16), and lastTime
                // becomes 1016.
                mSpringSystem.loop(now - lastTime);
                lastTime = now;
                choreographer.postFrameCallback(this);
            }
        };

        ChoreographerSpringLooper(Choreographer choreographer) {
            this.choreographer = choreographer;
        }

        @Override
        public void start() {
            // A second start while running would otherwise reset the clock and queue a second
            // callback.
            if (started) {
                return;
            }
            started = true;
            // Resets the clock so the first frame's delta counts from this start, not from the end
            // of the last run.
            lastTime = SystemClock.uptimeMillis();
            // Removing first keeps at most one callback pending.
            choreographer.removeFrameCallback(frameCallback);
            choreographer.postFrameCallback(frameCallback);
        }

        @Override
        public void stop() {
            started = false;
            choreographer.removeFrameCallback(frameCallback);
        }
    }
}
