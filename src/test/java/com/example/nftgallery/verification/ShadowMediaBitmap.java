/*
 * Loaded through @Config shadows, it makes getBitmap return the decoded contents of the URI's
 * stream, so screens that pick a photo see the real image.
 */
package com.example.nftgallery.verification;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** MediaStore.Images.Media.getBitmap as Android implements it; Robolectric's own shadow returns a blank 100x100 bitmap. */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaBitmap {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        // The stream is closed even if decoding fails, and undecodable data gives null rather than
        // an exception.
        try (InputStream input = cr.openInputStream(url)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
