/*
 * Stand-in for Seasar2's SingletonS2ContainerFactory (see stubs/pom.xml): holds the application's
 * root container, which the application sets.
 */
package org.seasar.framework.container.factory;

import org.seasar.framework.container.S2Container;

public class SingletonS2ContainerFactory {

	private static S2Container container;

	public static boolean hasContainer() {
		return container != null;
	}

	public static S2Container getContainer() {
		return container;
	}

	public static void setContainer(S2Container root) {
		container = root;
	}
}
