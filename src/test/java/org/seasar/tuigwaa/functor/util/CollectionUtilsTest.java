/*
 * Checks CollectionUtils.filter and find with a first-letter predicate, over a list and over an
 * array.
 */
package org.seasar.tuigwaa.functor.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.seasar.tuigwaa.functor.UnaryPredicate;

public class CollectionUtilsTest {

	private UnaryPredicate<String> startsWithB = new UnaryPredicate<String>() {
		public boolean test(String obj) {
			return obj.startsWith("b");
		}
	};

	@Test
	public void filtersAndFinds() {
		List<String> list = Arrays.asList("a1", "b1", "c1", "b2");
		assertEquals(Arrays.asList("b1", "b2"), CollectionUtils.filter(list, startsWithB));
		// filter returns a new list and leaves the input as it was.
		assertEquals(Arrays.asList("a1", "b1", "c1", "b2"), list);
		// find returns the first match in order, b1 rather than b2, for both the list and the
		// array.
		assertEquals("b1", CollectionUtils.find(list, startsWithB));
		assertEquals("b1", CollectionUtils.find(list.toArray(new String[0]), startsWithB));
	}

	@Test
	public void findWithoutMatchGivesNull() {
		// No match gives null for both forms.
		assertNull(CollectionUtils.find(Arrays.asList("a", "c"), startsWithB));
		assertNull(CollectionUtils.find(new String[] {"a"}, startsWithB));
	}
}
