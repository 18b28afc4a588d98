package org.teltevik.mypage.comm;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StringEncrypter {
    private final Cipher rijndael; // 암호화/복호화를 수행할 Cipher 객체
    private final SecretKeySpec key; // AES 암호화 키
    private final IvParameterSpec initalVector; // 초기화 벡터 (IV)

    /**
     * StringEncrypter 생성자
     * 암호화를 위한 AES 키와 초기화 벡터(IV)를 초기화하고 Cipher를 설정합니다.
     *
     * @throws Exception 암호화 설정 중 예외 발생 시 전달
     */
    public StringEncrypter() throws Exception {
        // Cipher 객체 생성 (AES/CBC/PKCS5Padding 모드 사용)
        this.rijndael = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // 암호화 키와 초기화 벡터를 설정
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] keyBytes = md.digest("<ENCRYPTION_KEY>".getBytes("UTF8"));
        this.key = new SecretKeySpec(keyBytes, "AES");
        this.initalVector = new IvParameterSpec(md.digest("<ENCRYPTION_IV>".getBytes("UTF8")));
    }

    /**
     * 문자열을 암호화합니다.
     *
     * @param unencryptedString 암호화할 문자열
     * @return 암호화된 문자열
     * @throws Exception Cipher 초기화 에러
     */
    public String encrypt(String unencryptedString) throws Exception {
        String encryptedString = null;
        if (unencryptedString == null) unencryptedString = "";
        this.rijndael.init(Cipher.ENCRYPT_MODE, this.key, this.initalVector);

        // 문자열을 바이트 배열로 변환 후 암호화 수행
        byte[] plainText = unencryptedString.getBytes("UTF8");
        byte[] encrypted = rijndael.doFinal(plainText);

        // 암호화된 바이트를 Base64로 인코딩
        encryptedString = Base64.encodeToString(encrypted, Base64.DEFAULT);

        return encryptedString;
    }

    public String encrypt_id(String unencryptedString) throws Exception {
        String encryptedString = null;
        if (unencryptedString == null) unencryptedString = "";
        this.rijndael.init(Cipher.ENCRYPT_MODE, this.key, this.initalVector);

        // 문자열을 바이트 배열로 변환 후 암호화 수행
        byte[] plainText = unencryptedString.getBytes("UTF8");
        byte[] encrypted = rijndael.doFinal(plainText);

        // 암호화된 바이트를 Base64로 인코딩
        encryptedString = Base64.encodeToString(encrypted, Base64.NO_WRAP);

        return encryptedString;
    }

    /**
     * 암호화된 문자열을 복호화합니다.
     *
     * @param encryptedString 암호화된 문자열
     * @return 복호화된 문자열
     * @throws Exception Cipher 초기화 에러
     */
    public String decrypt(String encryptedString) throws Exception {
        String decryptedString = null;
        if (encryptedString == null || encryptedString.equals("")) {
            throw new Exception("The cipher string can not be null or an empty string.");
        }
        this.rijndael.init(Cipher.DECRYPT_MODE, this.key, this.initalVector);
        byte[] encrypted = Base64.decode(encryptedString, Base64.DEFAULT);
        byte[] plainText = rijndael.doFinal(encrypted);

        decryptedString = new String(plainText, "UTF8");

        return decryptedString;
    }
}
