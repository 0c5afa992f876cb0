package com.example.nftgallery.verification.model;

import java.io.File;

/**
 * 认证数据：身份证正反面图片和认证视频
 */
public class VerificationData {

    private final File idCardFrontImage;
    private final File idCardBackImage;
    private final File verificationVideo;

    public VerificationData(File idCardFrontImage, File idCardBackImage, File verificationVideo) {
        this.idCardFrontImage = idCardFrontImage;
        this.idCardBackImage = idCardBackImage;
        this.verificationVideo = verificationVideo;
    }

    public File getIdCardFrontImage() { return idCardFrontImage; }
    public File getIdCardBackImage() { return idCardBackImage; }
    public File getVerificationVideo() { return verificationVideo; }
}
