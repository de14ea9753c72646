/*
 * Turns a string into the uppercase hex form of its MD5 digest.
 */
package com.talteza.chebao.customer.model;

import android.content.Context;

import java.security.MessageDigest;

public class MD5 {
    private static MD5 mMD5;

    private MD5() {
    }

    /**
     * 获取单例类
     *
     * @param context
     */
    public static MD5 getInstance(Context context) {
        // Returns one shared instance. The context argument is not used, and getMD5 is static, so
        // it needs no instance.
        if (mMD5 == null) {
            mMD5 = new MD5();
        }
        return mMD5;
    }

    public static final String getMD5(String message) {
        String messageDigest;
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F' };
        char str[];

        try {
            // getBytes uses the platform default charset, so the same text can give a different
            // digest where that default differs.
            byte[] strTemp = message.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);

            byte[] md = mdTemp.digest();
            int j = md.length;
            str = new char[j * 2];

            int k = 0;
            // Each digest byte becomes two hex characters, high nibble first. For byte 0x3C, byte0
            // >>> 4 & 0xf gives 3 and byte0 & 0xf gives 12, producing "3C". The 16-byte digest
            // yields 32 characters.
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }

            messageDigest = new String(str);
            return messageDigest;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
