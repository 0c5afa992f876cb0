// Stand-in for MediaPipe tasks-vision (no registry serves it): only what FaceDetectionHelper uses.
// The face landmark model is not rebuilt here, so detect finds no face in any image and the options tune nothing.
package com.google.mediapipe.tasks.vision.facelandmarker;

import android.content.Context;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.vision.core.RunningMode;

import java.util.Collections;

public class FaceLandmarker {

    private boolean closed;

    /**
     * Reads no model file, so a wrong model asset path cannot fail here; MediaPipe loads the model
     * in this call and throws when it cannot.
     */
    public static FaceLandmarker createFromOptions(Context context, FaceLandmarkerOptions options) {
        return new FaceLandmarker();
    }

    public FaceLandmarkerResult detect(MPImage image) {
        if (closed) throw new IllegalStateException("FaceLandmarker is closed");
        return new FaceLandmarkerResult(Collections.emptyList());
    }

    public void close() {
        closed = true;
    }

    public static class FaceLandmarkerOptions {

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {

            public Builder setBaseOptions(BaseOptions baseOptions) {
                return this;
            }

            public Builder setRunningMode(RunningMode runningMode) {
                return this;
            }

            public Builder setNumFaces(int numFaces) {
                return this;
            }

            public Builder setMinFaceDetectionConfidence(float value) {
                return this;
            }

            public Builder setMinFacePresenceConfidence(float value) {
                return this;
            }

            public Builder setMinTrackingConfidence(float value) {
                return this;
            }

            public FaceLandmarkerOptions build() {
                return new FaceLandmarkerOptions();
            }
        }
    }
}
