/*
 * Rebound spring system driven by an Android looper; the private constructor leaves create() as
 * the only way to build one.
 */
package com.brinedor.games.view;

import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SpringLooper;

public class SpringSystem extends BaseSpringSystem {

    public static SpringSystem create() {
        return new SpringSystem(AndroidSpringLooperFactory.createSpringLooper());
    }

    private SpringSystem(SpringLooper looper) {
        super(looper);
    }
}
