/*
 * Feeds IDCardValidate two valid numbers, one ending in a lowercase x, which both give "200", then
 * one number for each kind of error, each with its own message. The errors covered are length,
 * non-digits, the last character, an impossible birth date, a birth date out of range and the
 * check digit.
 */
package com.mimerel.propertyowner.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The tenant's ID number check (F9): each kind of wrong number gets its own message.
 */
public class IdCardExpUtilTest {

    @Test
    public void eachWrongPartOfTheNumberIsNamed() throws Exception {
        assertEquals("200", IdCardExpUtil.IDCardValidate("440305199507073454"));
        assertEquals("200", IdCardExpUtil.IDCardValidate("11010519491231002x"));
        assertEquals("身份证号码长度应该为18位", IdCardExpUtil.IDCardValidate("44030519950707345"));
        assertEquals("身份证号码除最后一位外都应为数字", IdCardExpUtil.IDCardValidate("4403051995070A3454"));
        assertEquals("身份证号码最后一位应为数字或X", IdCardExpUtil.IDCardValidate("44030519950707345Y"));
        // 1990-02-30 is not a real date; the next case, 1899-12-31, is a real date that lies
        // outside the accepted range.
        assertEquals("身份证出生日期无效", IdCardExpUtil.IDCardValidate("440305199002303454"));
        assertEquals("身份证出生日期不在有效范围内", IdCardExpUtil.IDCardValidate("440305189912313454"));
        // Only the last digit differs from the first valid number, so only the check digit fails.
        assertEquals("身份证号码校验位不正确，不是合法的身份证号码", IdCardExpUtil.IDCardValidate("440305199507073455"));
    }
}
