/*
 * Checks Op's lookup, its comparison predicates with nulls, SUM and MAX on boxed numbers, the
 * collection size function, and CompositeBinaryFunction.
 */
package org.seasar.tuigwaa.functor;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class OpTest {

	@Test
	public void comparesAndCombines(){
		// Opcodes are looked up in lower case; the capitalised "EQ" gives null, as a later test
		// shows.
		assertTrue(Op.getInstance("lt").test(1, 2));
		assertEquals(5, Op.SUM.evaluate(2, 3));
		assertEquals(3, Op.MAX.evaluate(3, 2));
		assertEquals(2, Op.COLLECTIONSIZE_FUNCTION.evaluate(Arrays.asList("a", "b")));
		assertEquals(5, new CompositeBinaryFunction(Op.NOTHING_BINARY_FUNCTION, Op.SUM).evaluate(2, 3));
	}

	@Test
	public void predicatesWithNull(){
		assertTrue(Op.EQ.test(null, null));
		assertFalse(Op.EQ.test(null, 1));
		assertTrue(Op.NE.test(null, 1));
		assertFalse(Op.NE.test("a", "a"));
		assertFalse(Op.LT.test(null, 1));
		// Ordering predicates are false whenever an operand is null, even two nulls, while EQ
		// counts two nulls as equal.
		assertFalse(Op.GE.test(null, null));
		assertTrue(Op.GE.test(2, 2));
		assertFalse(Op.GT.test(2, 2));
		assertTrue(Op.LE.test(2, 2));
	}

	@Test
	public void unknownOpcodeGivesNull(){
		assertNull(Op.getInstance("EQ"));
		assertNull(Op.getInstance("xx"));
	}

	@Test
	public void sumNeedsOneType(){
		assertEquals(2.5d, Op.SUM.evaluate(1.0d, 1.5d));
		// SUM gives null unless both operands are non-null and of one class: Integer plus Long is
		// null.
		assertNull(Op.SUM.evaluate(1, 2L));
		assertNull(Op.SUM.evaluate(null, 2));
	}

	@Test
	public void maxAndSizeEdges(){
		// MAX skips a null operand and returns the other.
		assertEquals(2, Op.MAX.evaluate(null, 2));
		assertEquals(2, Op.MAX.evaluate(1, 2));
		// A null collection counts as size 0.
		assertEquals(0, Op.COLLECTIONSIZE_FUNCTION.evaluate(null));
	}

	@Test
	public void compositeRunsLastAddedFirst(){
		BinaryFunction f = (left, right) -> left + "f" + right;
		BinaryFunction g = (left, right) -> left + "g" + right;
		// The last function added runs first and each earlier one takes its result as left;
		// of(null) adds nothing. Trace: g("x", ".") gives "xg.", then f("xg.", ".") gives "xg.f.".
		assertEquals("xg.f.", new CompositeBinaryFunction(f).of(null).of(g).evaluate("x", "."));
		// With no functions the left argument comes back unchanged.
		assertEquals("x", new CompositeBinaryFunction().evaluate("x", "."));
	}
}
