// Stand-in for MediaPipe tasks-vision (no registry serves it): only what FaceDetectionHelper uses.
package com.google.mediapipe.tasks.core;

public class BaseOptions {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setModelAssetPath(String modelAssetPath) {
            return this;
        }

        public BaseOptions build() {
            return new BaseOptions();
        }
    }
}
