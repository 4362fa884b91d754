/*
 * Answers true whatever the pipeline's configuration is, so every ImagePipelineExperiments
 * instance reports native code as disabled while this shadow is active.
 */
package com.brinedor.lock.screen.shadows;

import com.facebook.imagepipeline.core.ImagePipelineExperiments;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: Fresco uses its Java memory and decoders, since native code can't load here. */
@Implements(ImagePipelineExperiments.class)
public class ShadowImagePipelineExperiments {

    @Implementation
    public boolean isNativeCodeDisabled() {
        return true;
    }
}
