// Stand-in for MediaPipe tasks-vision (no registry serves it): only what FaceDetectionHelper uses.
package com.google.mediapipe.framework.image;

import android.graphics.Bitmap;

public class BitmapImageBuilder {

    public BitmapImageBuilder(Bitmap bitmap) {
    }

    public MPImage build() {
        return new MPImage();
    }
}
