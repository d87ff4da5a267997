/*
 * Tests MethodContainer: a function and a procedure registered for String are picked for String
 * arguments, and procedures added with addProcedure run in order. It also checks that setProcedure
 * after addProcedure throws, and that an argument with no handler of its type gives
 * NullPointerException.
 */
package org.seasar.tuigwaa.functor.extension;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.seasar.tuigwaa.functor.UnaryFunction;
import org.seasar.tuigwaa.functor.UnaryProcedure;

public class MethodContainerTest {

	private List<String> calls = new ArrayList<String>();

	/**
	 * Each procedure appends its tag and argument to calls, so a test can check which ran and in
	 * what order.
	 */
	private UnaryProcedure<String> recorder(final String tag) {
		return new UnaryProcedure<String>() {
			public void run(String obj) {
				calls.add(tag + obj);
			}
		};
	}

	@Test
	public void dispatchesByArgumentType() {
		MethodContainer container = new MethodContainer();
		container.setFunction(new UnaryFunction<Integer, String>() {
			public Integer evaluate(String obj) {
				return obj.length();
			}
		});
		container.setProcedure(recorder("s:"));

		// The result is typed Integer at the call site, from the function registered for String:
		// "abc" gives 3.
		Integer length = container.evaluate("abc");
		assertEquals(Integer.valueOf(3), length);
		container.run("x");
		assertEquals(Arrays.asList("s:x"), calls);
	}

	@Test
	public void addProcedureRunsEachInOrder() {
		MethodContainer container = new MethodContainer();
		container.addProcedure(recorder("1:"));
		container.addProcedure(recorder("2:"));
		container.addProcedure(recorder("3:"));
		container.run("x");
		assertEquals(Arrays.asList("1:x", "2:x", "3:x"), calls);
	}

	/**
	 * Once addProcedure has registered a procedure, setProcedure is expected to throw rather than
	 * replace it.
	 */
	@Test(expected = RuntimeException.class)
	public void secondSetProcedureThrows() {
		MethodContainer container = new MethodContainer();
		container.addProcedure(recorder("1:"));
		container.setProcedure(recorder("2:"));
	}

	@Test(expected = NullPointerException.class)
	public void noHandlerForType() {
		MethodContainer container = new MethodContainer();
		container.setProcedure(recorder("s:"));
		// The only procedure is for String, so an Integer argument finds none.
		container.run(Integer.valueOf(1));
	}
}
