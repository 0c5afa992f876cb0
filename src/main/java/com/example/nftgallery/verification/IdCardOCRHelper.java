/*
 * Reads both sides of an ID card image through the AipOcr client and hands the parsed fields back
 * through an OCRCallback. recognizeFront and recognizeBack each start a worker thread that checks
 * the input, JPEG-encodes the Bitmap, calls the service and reads its JSON reply. Only a result
 * whose image_status is "normal" (or absent) is passed on; that result is then written to
 * SharedPreferences by saveToLocal and, if possible, cropped to the card area. loadFromLocal and
 * clearLocal read or wipe the stored fields, and the static extract methods run regex searches
 * over raw text.
 */
package com.example.nftgallery.verification;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.baidu.aip.ocr.AipOcr;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 身份证 OCR 识别工具类
 * 使用百度 OCR SDK 进行身份证识别
 */
public class IdCardOCRHelper {

    private static final String TAG = "IdCardOCRHelper";
    
    // SharedPreferences 名称（用于本地存储识别结果）
    private static final String PREFS_NAME = "idcard_ocr_data";

    // 百度云配置信息
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String API_KEY = "YOUR_API_KEY";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    // 身份证正面字段正则表达式
    private static final Pattern ID_NUMBER_PATTERN = Pattern.compile("\\d{17}[0-9Xx]");
    /**
     * Matches two to four characters from the basic CJK range; find() returns the first such run,
     * so a longer run yields only its first four characters.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("[\\u4e00-\\u9fa5]{2,4}");
    /**
     * Year must be four digits, month and day one or two; extractDate returns the whole match
     * including the 年/月/日 characters, not the captured groups.
     */
    private static final Pattern DATE_PATTERN = Pattern.compile("(\\d{4})年(\\d{1,2})月(\\d{1,2})日");

    // 百度 OCR 客户端
    private AipOcr client;
    /**
     * Used only to open the PREFS_NAME SharedPreferences in saveToLocal, loadFromLocal and
     * clearLocal.
     */
    private Context context;

    /**
     * Any exception while building the client is only logged, so client stays null; both recognize
     * methods then report "OCR 服务未初始化" through onError instead of throwing.
     */
    public IdCardOCRHelper(Context context) {
        this.context = context;
        
        // 初始化百度 OCR 客户端
        try {
            client = new AipOcr(APP_ID, API_KEY, SECRET_KEY);
            // 设置网络连接配置
            client.setConnectionTimeoutInMillis(2000);
            // Connection setup may take up to 2 s, while each read on the socket may wait up to 60
            // s, so one recognition can block its worker thread for about a minute.
            client.setSocketTimeoutInMillis(60000);
            Log.i(TAG, "百度 OCR 客户端初始化成功");
        } catch (Exception e) {
            Log.e(TAG, "百度 OCR 客户端初始化失败", e);
        }
    }

    /**
     * 识别身份证正面（人像面）- 调用百度 OCR SDK
     * @param idCardBitmap 身份证图片 Bitmap（用于调用 OCR）
     * @param callback 识别结果回调
     */
    public void recognizeFront(Bitmap idCardBitmap, OCRCallback callback) {
        // 在新线程中异步执行，避免阻塞主线程
        new Thread(() -> {
            // Every callback below runs on this worker thread, not the caller's thread, so a UI
            // update in the callback has to be posted to the main thread.
            try {
                Log.d(TAG, "开始识别身份证正面");

                if (client == null) {
                    Log.e(TAG, "百度 OCR 客户端未初始化");
                    callback.onError("OCR 服务未初始化");
                    return;
                }

                // A null or zero-sized Bitmap is rejected before compression, which would
                // otherwise fail or send an empty image.
                if (idCardBitmap == null) {
                    Log.e(TAG, "Bitmap 为 null");
                    callback.onError("图片数据无效");
                    return;
                }

                // 检查 Bitmap 是否有效
                if (idCardBitmap.getWidth() == 0 || idCardBitmap.getHeight() == 0) {
                    Log.e(TAG, "Bitmap 尺寸无效: " + idCardBitmap.getWidth() + "x" + idCardBitmap.getHeight());
                    callback.onError("图片尺寸无效");
                    return;
                }

                Log.i(TAG, "原始图片尺寸: " + idCardBitmap.getWidth() + "x" + idCardBitmap.getHeight());

                // 将 Bitmap 转换为字节数组
                byte[] imageBytes;
                ByteArrayOutputStream baos = null;
                try {
                    baos = new ByteArrayOutputStream();
                    // Quality 90 trades size for legibility; JPEG keeps no alpha channel, so
                    // transparent areas are flattened before upload.
                    boolean compressed = idCardBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);

                    if (!compressed) {
                        Log.e(TAG, "Bitmap 压缩失败");
                        callback.onError("图片压缩失败");
                        return;
                    }

                    imageBytes = baos.toByteArray();

                    // 检查字节数组是否为空
                    if (imageBytes == null || imageBytes.length == 0) {
                        Log.e(TAG, "转换后的图片数据为空");
                        callback.onError("图片数据转换失败");
                        return;
                    }

                    // Integer division truncates, e.g. 1500 bytes logs "1 KB" and anything under
                    // 1024 bytes logs "0 KB".
                    Log.i(TAG, "图片大小: " + imageBytes.length / 1024 + " KB");
                } finally {
                    // 确保关闭ByteArrayOutputStream，即使发生异常也能关闭
                    if (baos != null) {
                        // The finally block also runs on the early returns above, so the stream is
                        // closed on every path out of this try.
                        try {
                            baos.close();
                        } catch (Exception e) {
                            Log.e(TAG, "关闭ByteArrayOutputStream失败", e);
                        }
                    }
                }

                // 调用百度身份证识别 SDK
                HashMap<String, String> options = new HashMap<>();
                // detect_card asks the service for card_location, which cropIdCardFromResult
                // needs; without it every success goes to the one-argument onSuccess.
                options.put("detect_direction", "true"); // 检测图像朝向
                options.put("detect_risk", "false"); // 检测风险类型（true=开启，false=关闭）
                options.put("detect_card", "true"); // 检测身份证位置

                // 记录 OCR 调用开始时间（用于监控）
                long ocrStartTime = System.currentTimeMillis();
                
                // Synchronous network call; it blocks this thread for up to the socket timeout set
                // in the constructor.
                JSONObject res = client.idcard(imageBytes, "front", options);
                
                // 记录 OCR 调用耗时
                long ocrCostTime = System.currentTimeMillis() - ocrStartTime;
                Log.i(TAG, "百度 OCR 调用耗时: " + ocrCostTime + " ms");
                
                // 打印完整的返回结果（用于调试）
                Log.d(TAG, "OCR 返回完整结果: " + res.toString());

                // 解析百度返回的 JSON 数据
                if (res.has("words_result")) {
                    // The words_result branch is checked before error_msg, so a reply carrying
                    // both is treated as a success.
                    JSONObject wordsResult = res.getJSONObject("words_result");

                    // Fields whose key is missing in words_result stay null, and the info is still
                    // delivered and saved with those nulls.
                    IdCardInfo info = new IdCardInfo();
                    
                    // 提取姓名
                    if (wordsResult.has("姓名")) {
                        info.name = wordsResult.getJSONObject("姓名").getString("words");
                        Log.i(TAG, "识别到姓名: " + info.name);
                    }
                    
                    // 提取性别
                    if (wordsResult.has("性别")) {
                        info.gender = wordsResult.getJSONObject("性别").getString("words");
                    }
                    
                    // 提取民族
                    if (wordsResult.has("民族")) {
                        info.nation = wordsResult.getJSONObject("民族").getString("words");
                    }
                    
                    // 提取出生日期
                    if (wordsResult.has("出生")) {
                        info.birthDate = wordsResult.getJSONObject("出生").getString("words");
                    }
                    
                    // 提取地址
                    if (wordsResult.has("住址")) {
                        info.address = wordsResult.getJSONObject("住址").getString("words");
                    }
                    
                    // 提取身份证号
                    if (wordsResult.has("公民身份号码")) {
                        info.idNumber = wordsResult.getJSONObject("公民身份号码").getString("words");
                        Log.i(TAG, "识别到身份证号: " + info.idNumber);
                    }

                    // 检查图片状态
                    String imageStatus = "normal";
                    // A missing image_status is treated as "normal", so replies without it pass
                    // the quality gate below.
                    if (res.has("image_status")) {
                        imageStatus = res.getString("image_status");
                        info.isFrontClear = "normal".equals(imageStatus);
                        info.frontQualityMsg = getImageStatusMessage(imageStatus);
                        Log.i(TAG, "图片质量状态: " + imageStatus);
                    } else {
                        info.isFrontClear = true;
                        info.frontQualityMsg = "识别成功";
                    }

                    // 图片质量不合格时通过回调返回错误
                    if (!"normal".equals(imageStatus)) {
                        // Any status other than "normal" ends here, before saving, so info
                        // delivered through onSuccess always has isFrontClear true.
                        Log.w(TAG, "图片质量不合格: " + imageStatus);
                        callback.onError(getImageStatusMessage(imageStatus));
                        return;
                    }

                    // 保存识别结果到本地（SharedPreferences）
                    saveToLocal("front", info, res.toString());

                    // 尝试从 OCR 返回结果中提取身份证位置信息
                    Bitmap ocrBitmap = cropIdCardFromResult(idCardBitmap, res);

                    // Saving happened before cropping, so a crop that fails and returns null still
                    // leaves the parsed fields stored.
                    Log.i(TAG, "百度 OCR 识别成功");
                    
                    // 如果 OCR 检测到了身份证位置，返回裁剪后的图片；否则返回info让调用方处理
                    if (ocrBitmap != null) {
                        // Cropped branch: the caller gets a new Bitmap cut from idCardBitmap,
                        // sized by card_location plus margin.
                        Log.i(TAG, "身份证裁剪成功，尺寸: " + ocrBitmap.getWidth() + "x" + ocrBitmap.getHeight());
                        callback.onSuccess(info, ocrBitmap);
                    } else {
                        Log.w(TAG, "未检测到身份证位置，使用原图");
                        callback.onSuccess(info);
                    }
                } else if (res.has("error_msg")) {
                    String errorMsg = res.getString("error_msg");
                    // -1 is logged when the reply has error_msg but no error_code.
                    int errorCode = res.optInt("error_code", -1);
                    Log.e(TAG, "百度 OCR 识别失败: [" + errorCode + "] " + errorMsg);
                    callback.onError("识别失败：" + errorMsg);
                } else {
                    Log.e(TAG, "百度 OCR 返回格式异常: " + res.toString());
                    callback.onError("识别失败：返回格式异常");
                }

            } catch (Exception e) {
                Log.e(TAG, "识别失败", e);
                // An exception thrown inside a callback's onSuccess is caught here as well, so the
                // caller can then also receive onError.
                callback.onError("识别失败: " + e.getMessage());
            }
        }).start();
    }

    /**
     * 识别身份证反面（国徽面）- 调用百度 OCR SDK
     * @param idCardBitmap 身份证图片 Bitmap（用于调用 OCR）
     * @param callback 识别结果回调
     */
    public void recognizeBack(Bitmap idCardBitmap, OCRCallback callback) {
        // 在新线程中异步执行，避免阻塞主线程
        new Thread(() -> {
            // Same flow as recognizeFront, but sends "back", reads the authority and validity
            // fields and sets the back quality flags.
            try {
                Log.d(TAG, "开始识别身份证反面");

                if (client == null) {
                    Log.e(TAG, "百度 OCR 客户端未初始化");
                    callback.onError("OCR 服务未初始化");
                    return;
                }

                if (idCardBitmap == null) {
                    Log.e(TAG, "Bitmap 为 null");
                    callback.onError("图片数据无效");
                    return;
                }

                // 检查 Bitmap 是否有效
                if (idCardBitmap.getWidth() == 0 || idCardBitmap.getHeight() == 0) {
                    Log.e(TAG, "Bitmap 尺寸无效: " + idCardBitmap.getWidth() + "x" + idCardBitmap.getHeight());
                    callback.onError("图片尺寸无效");
                    return;
                }

                Log.i(TAG, "原始图片尺寸: " + idCardBitmap.getWidth() + "x" + idCardBitmap.getHeight());

                // 将 Bitmap 转换为字节数组
                byte[] imageBytes;
                ByteArrayOutputStream baos = null;
                try {
                    baos = new ByteArrayOutputStream();
                    boolean compressed = idCardBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);

                    if (!compressed) {
                        Log.e(TAG, "Bitmap 压缩失败");
                        callback.onError("图片压缩失败");
                        return;
                    }

                    imageBytes = baos.toByteArray();

                    // 检查字节数组是否为空
                    if (imageBytes == null || imageBytes.length == 0) {
                        Log.e(TAG, "转换后的图片数据为空");
                        callback.onError("图片数据转换失败");
                        return;
                    }

                    Log.i(TAG, "图片大小: " + imageBytes.length / 1024 + " KB");
                } finally {
                    // 确保关闭ByteArrayOutputStream，即使发生异常也能关闭
                    if (baos != null) {
                        try {
                            baos.close();
                        } catch (Exception e) {
                            Log.e(TAG, "关闭ByteArrayOutputStream失败", e);
                        }
                    }
                }

                // 调用百度身份证识别 SDK
                HashMap<String, String> options = new HashMap<>();
                // Unlike the front request, detect_risk is not sent here.
                options.put("detect_direction", "true"); // 检测图像朝向
                options.put("detect_card", "true"); // 检测身份证位置

                // 记录 OCR 调用开始时间（用于监控）
                long ocrStartTime = System.currentTimeMillis();
                
                JSONObject res = client.idcard(imageBytes, "back", options);
                
                // 记录 OCR 调用耗时
                long ocrCostTime = System.currentTimeMillis() - ocrStartTime;
                Log.i(TAG, "百度 OCR 调用耗时: " + ocrCostTime + " ms");
                
                // 打印完整的返回结果（用于调试）
                Log.d(TAG, "OCR 返回完整结果: " + res.toString());

                // 解析百度返回的 JSON 数据
                if (res.has("words_result")) {
                    JSONObject wordsResult = res.getJSONObject("words_result");

                    IdCardInfo info = new IdCardInfo();
                    
                    // 提取签发机关
                    if (wordsResult.has("签发机关")) {
                        info.authority = wordsResult.getJSONObject("签发机关").getString("words");
                        Log.i(TAG, "识别到签发机关: " + info.authority);
                    }
                    
                    // 提取有效期
                    if (wordsResult.has("签发日期")) {
                        // The validity range is only built when 签发日期 is present; with a start
                        // value S and no 失效日期 key it becomes "S-长期".
                        String start = wordsResult.getJSONObject("签发日期").getString("words");
                        String end = "长期";
                        if (wordsResult.has("失效日期")) {
                            end = wordsResult.getJSONObject("失效日期").getString("words");
                        }
                        info.validDate = start + "-" + end;
                        Log.i(TAG, "识别到有效期: " + info.validDate);
                    }

                    // 检查图片状态
                    String imageStatus = "normal";
                    if (res.has("image_status")) {
                        imageStatus = res.getString("image_status");
                        // As on the front, a non-"normal" status returns through onError below, so
                        // delivered info always has isBackClear true.
                        info.isBackClear = "normal".equals(imageStatus);
                        info.backQualityMsg = getImageStatusMessage(imageStatus);
                        Log.i(TAG, "图片质量状态: " + imageStatus);
                    } else {
                        info.isBackClear = true;
                        info.backQualityMsg = "识别成功";
                    }

                    // 图片质量不合格时通过回调返回错误
                    if (!"normal".equals(imageStatus)) {
                        Log.w(TAG, "图片质量不合格: " + imageStatus);
                        callback.onError(getImageStatusMessage(imageStatus));
                        return;
                    }

                    // 保存识别结果到本地（SharedPreferences）
                    saveToLocal("back", info, res.toString());

                    // 尝试从 OCR 返回结果中提取身份证位置信息
                    Bitmap ocrBitmap = cropIdCardFromResult(idCardBitmap, res);

                    Log.i(TAG, "百度 OCR 识别成功");
                    
                    // 如果 OCR 检测到了身份证位置，返回裁剪后的图片；否则返回info让调用方处理
                    if (ocrBitmap != null) {
                        Log.i(TAG, "身份证裁剪成功，尺寸: " + ocrBitmap.getWidth() + "x" + ocrBitmap.getHeight());
                        callback.onSuccess(info, ocrBitmap);
                    } else {
                        Log.w(TAG, "未检测到身份证位置，使用原图");
                        callback.onSuccess(info);
                    }
                } else if (res.has("error_msg")) {
                    String errorMsg = res.getString("error_msg");
                    Log.e(TAG, "百度 OCR 识别失败: " + errorMsg);
                    callback.onError("识别失败：" + errorMsg);
                } else {
                    // No log is written on this path, unlike the same branch in recognizeFront.
                    callback.onError("识别失败：返回格式异常");
                }

            } catch (Exception e) {
                Log.e(TAG, "识别失败", e);
                callback.onError("识别失败: " + e.getMessage());
            }
        }).start();
    }

    /**
     * 模拟识别身份证正面
     */
    private IdCardInfo simulateFrontRecognition() {
        // Returns fixed sample values without any OCR call or storage.
        IdCardInfo info = new IdCardInfo();
        info.name = "张三";
        info.gender = "男";
        info.nation = "汉";
        info.birthDate = "1990年01月01日";
        info.address = "北京市海淀区中关村大街1号";
        info.idNumber = "110101199001011234";
        return info;
    }

    /**
     * 模拟识别身份证反面
     */
    private IdCardInfo simulateBackRecognition() {
        // Fixed back-side sample values; no OCR call or storage.
        IdCardInfo info = new IdCardInfo();
        info.authority = "北京市公安局海淀分局";
        info.validDate = "2020.01.01-2030.01.01";
        return info;
    }

    /**
     * 保存识别结果到本地（SharedPreferences）
     * @param side "front" 或 "back"
     * @param info 识别出的身份证信息
     * @param rawJson OCR 返回的原始 JSON 数据
     */
    private void saveToLocal(String side, IdCardInfo info, String rawJson) {
        // Failures are logged and swallowed, so recognition still reports success even if saving
        // fails.
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            
            long timestamp = System.currentTimeMillis();
            
            // Each side writes only its own keys, so saving the back leaves earlier front fields
            // in place and loadFromLocal can merge both; a side other than "front" or "back"
            // commits nothing.
            if ("front".equals(side)) {
                editor.putString("front_raw_text", rawJson);
                editor.putString("name", info.name);
                editor.putString("gender", info.gender);
                editor.putString("nation", info.nation);
                editor.putString("birthDate", info.birthDate);
                editor.putString("address", info.address);
                editor.putString("idNumber", info.idNumber);
                // Timestamps and raw JSON are written here but loadFromLocal never reads them
                // back; only clearLocal removes them.
                editor.putLong("front_timestamp", timestamp);
            } else if ("back".equals(side)) {
                editor.putString("back_raw_text", rawJson);
                editor.putString("authority", info.authority);
                editor.putString("validDate", info.validDate);
                editor.putLong("back_timestamp", timestamp);
            }
            
            // apply() commits to memory at once and writes to disk in the background, so a later
            // loadFromLocal on this process already sees the values.
            editor.apply();
            Log.i(TAG, "识别结果已保存到本地: " + side);
        } catch (Exception e) {
            Log.e(TAG, "保存识别结果失败", e);
        }
    }

    /**
     * 从本地加载识别结果
     * @return IdCardInfo 对象，加载失败时返回 null
     */
    public IdCardInfo loadFromLocal() {
        // Returns a non-null object unless an exception occurs; each key never saved yields a null
        // field, so a caller must check fields, not just the returned object.
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            
            IdCardInfo info = new IdCardInfo();
            info.name = prefs.getString("name", null);
            info.gender = prefs.getString("gender", null);
            info.nation = prefs.getString("nation", null);
            info.birthDate = prefs.getString("birthDate", null);
            info.address = prefs.getString("address", null);
            info.idNumber = prefs.getString("idNumber", null);
            info.authority = prefs.getString("authority", null);
            info.validDate = prefs.getString("validDate", null);
            
            return info;
        } catch (Exception e) {
            Log.e(TAG, "加载识别结果失败", e);
            return null;
        }
    }

    /**
     * 清除本地识别结果
     */
    public void clearLocal() {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // clear() removes every key in this file, including raw JSON and timestamps from both
            // sides.
            prefs.edit().clear().apply();
            Log.i(TAG, "已清除本地识别结果");
        } catch (Exception e) {
            Log.e(TAG, "清除识别结果失败", e);
        }
    }

    /**
     * 从OCR识别文本中提取身份证号码
     * @param text OCR识别出的文本
     * @return 身份证号码，如果没找到返回null
     */
    public static String extractIdNumber(String text) {
        // Null or empty input returns null before any regex work.
        if (text == null || text.isEmpty()) return null;
        // Seventeen digits then a digit or X/x; find() takes the first match anywhere, so in a run
        // of 20 digits it returns the first 18.
        Matcher matcher = ID_NUMBER_PATTERN.matcher(text);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * 从OCR识别文本中提取姓名
     * @param text OCR识别出的文本
     * @return 姓名，如果没找到返回null
     */
    public static String extractName(String text) {
        if (text == null || text.isEmpty()) return null;
        // Returns the first matching run in the text, which may be a label rather than a name.
        Matcher matcher = NAME_PATTERN.matcher(text);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * 从OCR识别文本中提取日期
     * @param text OCR识别出的文本
     * @return 日期字符串，如果没找到返回null
     */
    public static String extractDate(String text) {
        if (text == null || text.isEmpty()) return null;
        // E.g. "出生1990年1月5日" yields "1990年1月5日".
        Matcher matcher = DATE_PATTERN.matcher(text);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * 根据图片状态获取提示消息
     * @param status 图片状态
     * @return 提示消息
     */
    private String getImageStatusMessage(String status) {
        // Used for both the log text and the onError message; any status not listed maps to
        // "图片质量检测异常".
        switch (status) {
            case "normal":
                return "图片质量正常";
            case "reversed_side":
                return "身份证正反面颠倒";
            case "blurred":
                return "身份证模糊";
            case "non_idcard":
                return "上传的图片中不包含身份证";
            case "over_exposure":
                return "身份证关键字段反光或过曝";
            case "unknown":
                return "未知状态";
            default:
                return "图片质量检测异常";
        }
    }

    /**
     * 尝试从 OCR 返回结果中提取身份证位置并裁剪 Bitmap
     * 
     * 使用 card_location 中的 "left", "top", "width", "height" 字段
     * 
     * @param originalBitmap 原始图片
     * @param ocrResult OCR 返回的 JSON 结果
     * @return 裁剪后的 Bitmap，如果无法提取位置信息则返回 null
     */
    private Bitmap cropIdCardFromResult(Bitmap originalBitmap, JSONObject ocrResult) {
        // Any parse or Bitmap error is logged and turned into null, which callers treat the same
        // as a missing card_location.
        try {
            // 检查是否有 card_location 字段
            if (!ocrResult.has("card_location")) {
                Log.d(TAG, "OCR 结果中没有 card_location 字段");
                return null;
            }

            JSONObject cardLocation = ocrResult.getJSONObject("card_location");
            Log.d(TAG, "身份证位置信息: " + cardLocation.toString());

            if (cardLocation.has("left") && cardLocation.has("top")
                    && cardLocation.has("width") && cardLocation.has("height")) {
                // getInt needs numeric values; a non-numeric entry throws and is caught below,
                // returning null.
                int left = cardLocation.getInt("left");
                int top = cardLocation.getInt("top");
                int width = cardLocation.getInt("width");
                int height = cardLocation.getInt("height");

                // 安全检查：确保裁剪区域在图片范围内
                left = Math.max(0, left);
                top = Math.max(0, top);
                // After clamping left/top to zero, width and height are cut so the box ends inside
                // the image, e.g. image 1000x800 with left 100, top 50, width 860, height 540
                // keeps 860x540.
                width = Math.min(width, originalBitmap.getWidth() - left);
                height = Math.min(height, originalBitmap.getHeight() - top);

                // 添加边距，避免裁剪过紧
                int margin = Math.min(width, height) / 20; // 5% 边距
                // Margin is 1/20 of the smaller side: for 860x540 it is 27, giving left 73, top
                // 23, width min(927, 914)=914, height min(777, 594)=594, still inside 1000x800.
                left = Math.max(0, left - margin);
                top = Math.max(0, top - margin);
                width = Math.min(originalBitmap.getWidth() - left, width + 2 * margin);
                height = Math.min(originalBitmap.getHeight() - top, height + 2 * margin);

                Log.i(TAG, String.format("裁剪区域: left=%d, top=%d, width=%d, height=%d",
                        left, top, width, height));

                // createBitmap returns a new Bitmap of the clamped region; a width or height that
                // ended up zero or negative makes it throw, which the catch turns into null.
                return Bitmap.createBitmap(originalBitmap, left, top, width, height);
            }

            Log.d(TAG, "card_location 格式不支持，尝试其他格式");
            return null;
        } catch (Exception e) {
            Log.e(TAG, "裁剪身份证失败", e);
            return null;
        }
    }

    /**
     * OCR 识别回调接口
     */
    public interface OCRCallback {
        /**
         * 识别成功（附带按身份证位置裁剪后的图片）
         */
        void onSuccess(IdCardInfo info, Bitmap croppedBitmap);
        
        /**
         * 识别成功（未检测到身份证位置，由调用方使用原图）
         */
        void onSuccess(IdCardInfo info);
        
        /**
         * 识别失败
         */
        void onError(String error);
    }
}
