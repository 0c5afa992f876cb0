/*
 * Holds the fields read from both sides of an ID card, plus clarity flags and messages for each
 * side, all public and filled in by callers. isValid checks that a record has a name and an
 * 18-character number, while the static isValidIdNumber checks the number's character pattern;
 * toString prints only the card's text fields.
 */
package com.example.nftgallery.verification;

/**
 * 身份证信息数据类
 */
public class IdCardInfo {
    // 正面信息
    public String name;           // 姓名
    public String gender;         // 性别
    public String nation;         // 民族
    public String birthDate;      // 出生日期
    public String address;        // 住址
    public String idNumber;       // 身份证号
    
    // 反面信息
    public String authority;      // 签发机关
    public String validDate;      // 有效期限
    
    // 清晰度信息
    public boolean isFrontClear;  // 正面是否清晰
    public boolean isBackClear;   // 反面是否清晰
    public String frontQualityMsg; // 正面质量消息
    public String backQualityMsg;  // 反面质量消息

    @Override
    public String toString() {
        return "IdCardInfo{" +
                "姓名='" + name + '\'' +
                ", 性别='" + gender + '\'' +
                ", 民族='" + nation + '\'' +
                ", 出生日期='" + birthDate + '\'' +
                ", 地址='" + address + '\'' +
                ", 身份证号='" + idNumber + '\'' +
                ", 签发机关='" + authority + '\'' +
                ", 有效期='" + validDate + '\'' +
                '}';
    }
    
    /**
     * 检查信息是否有效（至少有姓名和身份证号）
     */
    public boolean isValid() {
        // Only the length of idNumber is checked here, not its characters, so 18 letters pass
        // isValid but fail isValidIdNumber.
        return name != null && !name.isEmpty() && 
               idNumber != null && !idNumber.isEmpty() &&
               idNumber.length() == 18;
    }
    
    /**
     * 校验身份证号码格式
     */
    public static boolean isValidIdNumber(String idNumber) {
        if (idNumber == null || idNumber.length() != 18) {
            return false;
        }
        // 简单校验：前17位为数字，最后一位为数字或X
        for (int i = 0; i < 17; i++) {
            if (!Character.isDigit(idNumber.charAt(i))) {
                return false;
            }
        }
        char lastChar = idNumber.charAt(17);
        // For example, 17 digits followed by 'x' or 'X' pass, while 17 digits followed by any
        // other letter fail; no checksum is computed.
        return Character.isDigit(lastChar) || lastChar == 'X' || lastChar == 'x';
    }
}
