// Stand-in for MediaPipe tasks-vision (no registry serves it): only what FaceDetectionHelper uses.
package com.google.mediapipe.tasks.vision.core;

public enum RunningMode {
    IMAGE
}
