/*
 * Base64-encodes bytes or UTF-8 text with the URL-safe alphabet and no line breaks; padding is
 * kept, so "ab" becomes "YWI=".
 */
package com.brilavan.core.common.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/*===============================================================================
Function： URL 参数 value= 的编码：URL 安全的 Base64，不换行
===============================================================================*/
public class EncodeUtil {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String encode(String text) {
        return encode(text.getBytes(Charset.forName("UTF-8")));
    }
}
