/*
 * Checks whether an array holds an element equal to value, using equals through a list view. A
 * null array throws NullPointerException, while a null value matches a null element.
 */
package com.veldelin.tv.util;

import java.util.Arrays;

public class ArrayUtils {

	/** 数组中是否有与value相等(equals)的元素 */
	public static boolean contains(Object[] array, Object value) {
		return Arrays.asList(array).contains(value);
	}
}
