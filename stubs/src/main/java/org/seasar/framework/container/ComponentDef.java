/*
 * Stand-in for Seasar2's ComponentDef (see stubs/pom.xml): one component element of a dicon file.
 * The component is created once, on first use, by its no-argument constructor, then given its
 * property and initMethod elements in document order. Aspect elements are read but not woven.
 */
package org.seasar.framework.container;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ognl.Ognl;

public class ComponentDef {

	private S2Container container;

	private Element element;

	private Class<?> componentClass;

	private Object component;

	public ComponentDef(S2Container container, Element element) {
		this.container = container;
		this.element = element;
		try {
			componentClass = Class.forName(element.getAttribute("class"), true,
					Thread.currentThread().getContextClassLoader());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public String getComponentName() {
		String name = element.getAttribute("name");
		return name.length() == 0 ? null : name;
	}

	public Class<?> getComponentClass() {
		return componentClass;
	}

	public Object getComponent() {
		if (component != null) {
			return component;
		}
		try {
			// Kept before the properties are set, so a component that refers to itself gets itself.
			component = componentClass.getDeclaredConstructor().newInstance();
			for (Element child : children(element)) {
				if (child.getTagName().equals("property")) {
					setProperty(child.getAttribute("name"), evaluate(child));
				} else if (child.getTagName().equals("initMethod")) {
					List<Object> args = new ArrayList<Object>();
					for (Element arg : children(child)) {
						args.add(evaluate(arg));
					}
					invoke(child.getAttribute("name"), args.toArray());
				}
			}
			return component;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void setProperty(String name, Object value) throws Exception {
		for (PropertyDescriptor desc : Introspector.getBeanInfo(componentClass).getPropertyDescriptors()) {
			if (desc.getName().equals(name) && desc.getWriteMethod() != null) {
				desc.getWriteMethod().invoke(component, value);
				return;
			}
		}
		throw new IllegalArgumentException("no property " + name + " in " + componentClass.getName());
	}

	private void invoke(String name, Object[] args) throws Exception {
		for (Method method : componentClass.getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
				method.invoke(component, args);
				return;
			}
		}
		throw new IllegalArgumentException("no method " + name + " in " + componentClass.getName());
	}

	/**
	 * A nested component element gives that component. Otherwise the text is an OGNL expression,
	 * in which a bare name stands for the component of that name in the container.
	 */
	private Object evaluate(Element valueElement) throws Exception {
		for (Element child : children(valueElement)) {
			if (child.getTagName().equals("component")) {
				return new ComponentDef(container, child).getComponent();
			}
		}
		String expression = valueElement.getTextContent().trim();
		if (expression.length() == 0) {
			return null;
		}
		Map<String, Object> components = new AbstractMap<String, Object>() {
			public Object get(Object name) {
				return container.getComponent(name);
			}

			public Set<Map.Entry<String, Object>> entrySet() {
				return Collections.emptySet();
			}
		};
		return Ognl.getValue(expression, components);
	}

	private static List<Element> children(Element parent) {
		List<Element> elements = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				elements.add((Element) node);
			}
		}
		return elements;
	}
}
