/*
 * Walks every int field of R's nested classes except styleable, asks Resources for the name of its
 * value and requires it to equal "com.veldelin.tv:type/field". Values Resources cannot resolve are
 * skipped, and the final check fails the test if nothing was compared at all.
 */
package com.veldelin.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

/**
 * The hand-written R must agree with the ids aapt gave the resources in res/ (pinned by public.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void everyWrittenResourceHasItsRId() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			for (Field f : type.getDeclaredFields()) {
				// Styleable ints are attribute indexes, not resource ids.
				if (f.getType() != int.class || type.getSimpleName().equals("styleable")) {
					continue;
				}
				String name;
				try {
					name = res.getResourceName(f.getInt(null));
				} catch (Resources.NotFoundException e) {
					continue;
				}
				assertEquals("com.veldelin.tv:" + type.getSimpleName() + "/" + f.getName(), name);
				checked++;
			}
		}
		assertTrue(checked > 0);
	}
}
