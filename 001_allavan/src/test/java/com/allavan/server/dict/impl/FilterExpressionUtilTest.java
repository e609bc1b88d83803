/*
 * Checks the FilterExpressionUtil operators that DictManager calls by name, from numeric and
 * string comparisons to lists, like patterns and regular expressions.
 */
package com.allavan.server.dict.impl;

import static com.allavan.server.dict.impl.FilterExpressionUtil.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FilterExpressionUtilTest {

	@Test
	public void comparisonsAreNumericWhenBothAreNumbers() {
		assertTrue(lt("9", "10"));
		// These are not numbers, so they compare as strings, where b9 sorts after b10.
		assertFalse(lt("b9", "b10"));
		assertTrue(gt("10", "9.5"));
		assertTrue(ge("3", "3") && le("3", "3") && !ne("3", "3"));
		assertTrue(between("5", "1,10"));
		assertFalse(notBetween("b", "a,c"));
		// A range with only one bound matches nothing.
		assertFalse(between("5", "1"));
	}

	@Test
	public void listsPatternsAndExpressions() {
		assertTrue(in("b", "a, b,c"));
		assertTrue(notIn("d", "a,b,c"));
		assertTrue(like("abc", "%b%") && like("abc", "ab%") && like("abc", "%bc") && like("abc", "abc"));
		assertTrue(notLike("abc", "%d") && notLike("abc", "b%"));
		assertTrue(matches("A-12", "[A-Z]-\\d+"));
		assertTrue(notMatches("A-1x", "[A-Z]-\\d+"));
	}
}
