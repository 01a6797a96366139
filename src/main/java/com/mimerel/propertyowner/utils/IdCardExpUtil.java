/*
 * Validates a resident ID string step by step, returning the message of the first check that
 * fails, or "200" when all pass.
 */
package com.mimerel.propertyowner.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks an 18-digit resident ID number: length, digits, birth date and check digit.
 */
public class IdCardExpUtil {

    /**
     * One weight per digit of the first 17, in order.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11.
     */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * "200" when the number is valid, otherwise the message telling what is wrong. A final "x" is
     * taken as "X". A birth date that is no calendar day (e.g. 19900230) gets a message too.
     */
    public static String IDCardValidate(String idCard) throws ParseException {
        // Null becomes "" and fails the length check; trimming and upper-casing let a padded
        // number with a lower-case x pass.
        String id = idCard == null ? "" : idCard.trim().toUpperCase(Locale.ROOT);
        if (id.length() != 18) {
            return "身份证号码长度应该为18位";
        }
        String first17 = id.substring(0, 17);
        if (!first17.matches("\\d{17}")) {
            return "身份证号码除最后一位外都应为数字";
        }
        char last = id.charAt(17);
        if ((last < '0' || last > '9') && last != 'X') {
            return "身份证号码最后一位应为数字或X";
        }

        // Characters 7 to 14 hold the birth date as yyyyMMdd.
        String birth = first17.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        format.setLenient(false);
        // This parse overload returns null on failure instead of throwing, and non-lenient mode
        // makes an impossible month or day fail too.
        Date birthday = format.parse(birth, new ParsePosition(0));
        if (birthday == null) {
            return "身份证出生日期无效";
        }
        // Years before 1900 and dates after today are refused.
        if (Integer.parseInt(birth.substring(0, 4)) < 1900 || birthday.after(new Date())) {
            return "身份证出生日期不在有效范围内";
        }

        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 189 leaves 189 % 11 = 2, so the last character must be
        // CHECK_CODES[2], 'X'.
        if (CHECK_CODES[sum % 11] != last) {
            return "身份证号码校验位不正确，不是合法的身份证号码";
        }
        return "200";
    }
}
