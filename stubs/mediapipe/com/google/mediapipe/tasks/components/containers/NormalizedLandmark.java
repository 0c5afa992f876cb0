// Stand-in for MediaPipe tasks-vision (no registry serves it): only what FaceDetectionHelper uses.
package com.google.mediapipe.tasks.components.containers;

/** A face mesh point in coordinates normalized to the image (0 to 1). */
public abstract class NormalizedLandmark {

    public abstract float x();

    public abstract float y();
}
