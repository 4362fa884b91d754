package com.brinedor.games.view;

import com.facebook.g.a_2;
import com.facebook.g.g;

public class SpringSystem extends a_2 {

    /**
     * This is the only way to build one: the constructor is private, and the looper comes from
     * AndroidSpringLooperFactory.
     */
    public static SpringSystem create() {
        return new SpringSystem(AndroidSpringLooperFactory.createSpringLooper());
    }

    private SpringSystem(g looper) {
        super(looper);
    }
}
