/*
 * Runs IdCardOCRHelper under Robolectric on bundled card images and turns its callback into a
 * blocking result. recognize decodes a resource image, hands it to the front or back method, and
 * waits on a future that whichever callback fires completes. The tests check the fields read from
 * each side, that loadFromLocal on the same helper then returns both sides, the no-card error
 * text, and the id number check.
 */
package com.example.nftgallery.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import ocr.OcrServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** IdCardOCRHelper through the Baidu SDK and the OCR replacement (stubs/server/ocr), which reads the images with tesseract. */
@RunWith(RobolectricTestRunner.class)
public class IdCardOCRHelperTest {

    @ClassRule
    public static final OcrServerRule OCR = new OcrServerRule();

    /**
     * JUnit builds a new test object, and so a new helper, for every test method.
     */
    private final IdCardOCRHelper helper = new IdCardOCRHelper(RuntimeEnvironment.getApplication());

    /** The IdCardInfo handed to onSuccess, or the onError message. */
    private Object recognize(String side, String image) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream("/verification/" + image));
        CompletableFuture<Object> result = new CompletableFuture<>();
        IdCardOCRHelper.OCRCallback callback = new IdCardOCRHelper.OCRCallback() {
            // Both onSuccess overloads complete the future, so the test passes whichever one the
            // helper calls.
            @Override
            public void onSuccess(IdCardInfo info, Bitmap croppedBitmap) {
                result.complete(info);
            }

            @Override
            public void onSuccess(IdCardInfo info) {
                result.complete(info);
            }

            @Override
            public void onError(String error) {
                result.complete(error);
            }
        };
        if (side.equals("front")) helper.recognizeFront(bitmap, callback);
        else helper.recognizeBack(bitmap, callback);
        // Results and errors share one Object future, so callers cast to IdCardInfo or compare
        // with the message. The 60-second cap makes a callback that never fires fail the test with
        // a TimeoutException.
        return result.get(60, TimeUnit.SECONDS);
    }

    @Test
    public void readsBothSidesAndKeepsThem() throws Exception {
        IdCardInfo front = (IdCardInfo) recognize("front", "idcard_front.png");
        assertEquals("李明华", front.name);
        assertEquals("11010819900307421X", front.idNumber);
        IdCardInfo back = (IdCardInfo) recognize("back", "idcard_back.png");
        assertEquals("北京市公安局海淀分局", back.authority);
        assertEquals("20150601-20350601", back.validDate);
        IdCardInfo kept = helper.loadFromLocal();
        assertEquals("11010819900307421X", kept.idNumber);
        assertEquals("北京市公安局海淀分局", kept.authority);
    }

    @Test
    public void imageWithoutCardTextIsAnError() throws Exception {
        assertEquals("上传的图片中不包含身份证", recognize("front", "no_card.png"));
    }

    @Test
    public void idNumberCheck() {
        assertTrue(IdCardInfo.isValidIdNumber("11010819900307421X"));
        // Rejected in turn: 16 characters, a final Y instead of X, and a letter O in place of a
        // zero.
        assertFalse(IdCardInfo.isValidIdNumber("1101081990030742"));
        assertFalse(IdCardInfo.isValidIdNumber("11010819900307421Y"));
        assertFalse(IdCardInfo.isValidIdNumber("1101081990O307421X"));
    }
}
