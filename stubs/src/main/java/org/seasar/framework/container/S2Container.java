/*
 * Stand-in for Seasar2's S2Container (see stubs/pom.xml): holds the component definitions of one
 * dicon file and the containers included into it. Aspects are not woven.
 */
package org.seasar.framework.container;

import java.util.ArrayList;
import java.util.List;

public class S2Container {

	private String path;

	private String namespace;

	private S2Container root;

	private List<ComponentDef> componentDefs = new ArrayList<ComponentDef>();

	private List<S2Container> children = new ArrayList<S2Container>();

	public S2Container(String path, String namespace) {
		this.path = path;
		this.namespace = namespace;
	}

	public void register(ComponentDef def) {
		componentDefs.add(def);
	}

	public String getPath() {
		return path;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setRoot(S2Container root) {
		this.root = root;
	}

	public void include(S2Container child) {
		children.add(child);
	}

	/**
	 * Finds the container created from path among the included ones, at any depth.
	 */
	public S2Container getDescendant(String path) {
		S2Container found = findDescendant(path);
		if (found == null) {
			throw new RuntimeException("container not found: " + path);
		}
		return found;
	}

	private S2Container findDescendant(String path) {
		for (S2Container child : children) {
			S2Container found = child.getPath().equals(path) ? child : child.findDescendant(path);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public Object getComponent(Object componentKey) {
		ComponentDef[] defs = findComponentDefs(componentKey);
		if (defs.length == 0) {
			throw new RuntimeException("component not found: " + componentKey);
		}
		return defs[0].getComponent();
	}

	public Object[] findComponents(Object componentKey) {
		ComponentDef[] defs = findComponentDefs(componentKey);
		Object[] components = new Object[defs.length];
		for (int i = 0; i < defs.length; i++) {
			components[i] = defs[i].getComponent();
		}
		return components;
	}

	/**
	 * A String key matches a component's name, or namespace.name; a Class key matches every
	 * component assignable to it. This container's own definitions come before included ones.
	 */
	public ComponentDef[] findComponentDefs(Object componentKey) {
		List<ComponentDef> found = new ArrayList<ComponentDef>();
		collect(componentKey, found);
		return found.toArray(new ComponentDef[found.size()]);
	}

	private void collect(Object key, List<ComponentDef> found) {
		for (ComponentDef def : componentDefs) {
			String name = def.getComponentName();
			if (key instanceof Class) {
				if (((Class<?>) key).isAssignableFrom(def.getComponentClass())) {
					found.add(def);
				}
			} else if (name != null
					&& (key.equals(name) || key.equals(namespace + "." + name))) {
				found.add(def);
			}
		}
		for (S2Container child : children) {
			child.collect(key, found);
		}
	}
}
