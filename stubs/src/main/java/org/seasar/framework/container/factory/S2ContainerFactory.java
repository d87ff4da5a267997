/*
 * Stand-in for Seasar2's S2ContainerFactory (see stubs/pom.xml): reads a dicon file, from the
 * class path or else the file system, without fetching its DTD.
 */
package org.seasar.framework.container.factory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.seasar.framework.container.ComponentDef;
import org.seasar.framework.container.S2Container;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class S2ContainerFactory {

	public static S2Container create(String path) {
		try {
			URL url = Thread.currentThread().getContextClassLoader().getResource(path);
			InputStream in = url != null ? url.openStream() : new FileInputStream(path);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc;
			try {
				doc = factory.newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
			Element components = doc.getDocumentElement();
			String namespace = components.getAttribute("namespace");
			S2Container container = new S2Container(path, namespace.length() == 0 ? null : namespace);
			// Only component elements are registered; include elements are skipped, unlike the
			// Seasar2 factory, which builds and includes the referenced containers.
			for (Node node = components.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element && ((Element) node).getTagName().equals("component")) {
					container.register(new ComponentDef(container, (Element) node));
				}
			}
			return container;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
