/*
 * Unit tests that pin down CommonUtils on null, empty and edge inputs: emptiness checks, trimming,
 * first-element and containment lookups, list conversion, joining and the positive-integer check.
 */
package net.dorrovel.cloudy.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CommonUtilsTest {
    @Test
    public void nullChecksTrimAndKillNull() {
        assertTrue(CommonUtils.isNull((String) null));
        assertTrue(CommonUtils.isNull(""));
        // isNull does not trim, so a single space counts as present; killNull below does trim.
        assertFalse(CommonUtils.isNull(" "));
        assertTrue(CommonUtils.isNull(new String[0]));
        assertTrue(CommonUtils.isNull((int[]) null));
        // A one-element array counts as present even when that element is 0 or null.
        assertFalse(CommonUtils.isNull(new int[] {0}));
        assertTrue(CommonUtils.isNull(new ArrayList<String>()));
        assertFalse(CommonUtils.isNull(new Integer[] {null}));
        assertNull(CommonUtils.trim(null));
        assertEquals("a b", CommonUtils.trim(" a b "));
        assertEquals("", CommonUtils.killNull(null));
        // killNull trims and turns null into "", so a blank string also comes back as "".
        assertEquals("", CommonUtils.killNull("  "));
        assertEquals("a", CommonUtils.killNull(" a"));
    }

    @Test
    public void collectionAndArrayHelpers() {
        assertNull(CommonUtils.first(new ArrayList<String>()));
        assertEquals("a", CommonUtils.first(Arrays.asList("a", "b")));
        assertEquals("a", CommonUtils.first(new String[] {"a", "b"}));
        assertTrue(CommonUtils.isEqualsContain(new String[] {null, "a"}, "a"));
        // Looking up null never matches, even against a null element.
        assertFalse(CommonUtils.isEqualsContain(new String[] {null}, null));
        assertTrue(CommonUtils.isEqualsContain(Arrays.asList("a", "b"), "b"));
        assertFalse(CommonUtils.isEqualsContain((List<String>) null, "b"));
        assertEquals(Arrays.asList(1, 2), CommonUtils.asList(new Integer[] {1, 2}));
        assertEquals(Collections.emptyList(), CommonUtils.asList(null));
        assertEquals(Arrays.asList("a"), CommonUtils.removeNull(new ArrayList<String>(Arrays.asList(null, "a", null))));
        assertTrue(CommonUtils.isStartWith(new String[] {"xa", "ab"}, "a"));
        // An empty prefix gives false rather than matching every string.
        assertFalse(CommonUtils.isStartWith(new String[] {"xa"}, ""));
        // Returns the first matching index, skipping null elements: here 1, not 2.
        assertEquals(1, CommonUtils.getIndex(new String[] {null, "a", "a"}, "a"));
        assertEquals(-1, CommonUtils.getIndex(new String[] {"b"}, "a"));
        assertEquals("1-2-3", CommonUtils.format(new Integer[] {1, 2, 3}, "-"));
        // Without a separator, elements are joined with a comma.
        assertEquals("a,b", CommonUtils.format(new String[] {"a", "b"}));
    }

    @Test
    public void isNumberAndGetNumber() {
        assertTrue(CommonUtils.isNumber("3273"));
        // Only digit strings without a leading zero count, so "0", "007", "-5", " 12" and "12a"
        // all fail.
        assertFalse(CommonUtils.isNumber("0"));
        assertFalse(CommonUtils.isNumber("007"));
        assertFalse(CommonUtils.isNumber("-5"));
        assertFalse(CommonUtils.isNumber(" 12"));
        assertFalse(CommonUtils.isNumber("12a"));
        assertEquals(3273, CommonUtils.getNumber("3273"));
        // Non-numeric and null input give 0 instead of throwing.
        assertEquals(0, CommonUtils.getNumber("abc"));
        assertEquals(0, CommonUtils.getNumber(null));
    }
}
