/*
 * Checks that StringUtil masks a phone number only when it has 11 digits and starts with 1,
 * showing the first three and last four digits around four stars. Every other input is returned
 * unchanged. It also checks that isEmptyOrNull is true for null, the empty string and "NULL", but
 * false for "nil".
 */
package com.dralaro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {
    @Test
    public void masksOnlyElevenDigitPhoneNumbers() {
        assertEquals("138 **** 5678", StringUtil.getPhoneWithMask("13812345678"));
        assertEquals("23812345678", StringUtil.getPhoneWithMask("23812345678"));
        assertEquals("1381234567", StringUtil.getPhoneWithMask("1381234567"));
    }

    @Test
    public void emptyOrNullAcceptsTheWordNull() {
        assertTrue(StringUtil.isEmptyOrNull(null));
        assertTrue(StringUtil.isEmptyOrNull(""));
        assertTrue(StringUtil.isEmptyOrNull("NULL"));
        assertFalse(StringUtil.isEmptyOrNull("nil"));
    }
}
