// Stand-in for MediaPipe tasks-vision (no registry serves it): only what FaceDetectionHelper uses.
package com.google.mediapipe.framework.image;

public class MPImage {

    MPImage() {
    }
}
