/*
 * Tests DiconResource, which writes registered objects as dicon XML and loads such a file back
 * into an S2Container. The fixture Item carries a title full of XML and string metacharacters, an
 * int, a Date, an array, an adder-filled list, a list, a map and a reference to a second Item. The
 * tests pin how each is written and that all come back after a load. tearDown clears the static
 * root container that one test installs.
 */
package com.beldatra.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.S2ContainerFactory;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

public class DiconResourceTest
{

	/**
	 * Bean with one property of each kind the save path handles; notes has only an adder, and the
	 * expected XML shows it saved as an addNote initMethod instead of a property.
	 */
	public static class Item
	{
		private String title;
		private int count;
		private Date date;
		private String[] tags;
		private List<String> notes = new ArrayList<String>();
		private List<String> lines;
		private Map<String, String> attrs;
		private Item partner;

		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public int getCount() { return count; }
		public void setCount(int count) { this.count = count; }
		public Date getDate() { return date; }
		public void setDate(Date date) { this.date = date; }
		public String[] getTags() { return tags; }
		public void setTags(String[] tags) { this.tags = tags; }
		public List<String> getNotes() { return notes; }
		public void addNote(String note) { notes.add(note); }
		public List<String> getLines() { return lines; }
		public void setLines(List<String> lines) { this.lines = lines; }
		public Map<String, String> getAttrs() { return attrs; }
		public void setAttrs(Map<String, String> attrs) { this.attrs = attrs; }
		public Item getPartner() { return partner; }
		public void setPartner(Item partner) { this.partner = partner; }
	}

	/**
	 * A fresh directory per test holds the dicon files and is deleted afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Item item;

	private Item partner;

	private DiconResource resource;

	@Before
	public void setUp()
	{
		partner = new Item();
		partner.setTitle("partner");
		item = new Item();
		// The round-trip test expects this exact title back, so it has to be written as an
		// expression that is also valid XML text and then evaluated to the same string.
		item.setTitle("say \"hi\" \\ R&D <b>");
		item.setCount(3);
		item.setDate(new Date(1234L));
		item.setTags(new String[] {"a", "b"});
		item.addNote("n1");
		item.setLines(Arrays.asList("l1", "l2"));
		item.setAttrs(Collections.singletonMap("k", "v"));
		item.setPartner(partner);

		resource = new DiconResource();
		resource.setNamespace("app");
		Map<String, Object> options = new HashMap<String, Object>();
		options.put(DiconResource.OPTION_NAME, "item");
		// OPTION_ASPECTS maps a pointcut to an interceptor expression, expected as an aspect
		// element; ComponentDef reads only property and initMethod children, so the aspect has no
		// effect after loading.
		options.put(DiconResource.OPTION_ASPECTS, Collections.singletonMap("get.*", "traceInterceptor"));
		resource.addComponent(item, options);
		// Unnamed components are expected under the name "id" plus their hashCode, which is also
		// how the item's partner property refers to this object.
		resource.addComponent(partner);
		resource.addRefComponent(partner);
	}

	@After
	public void tearDown()
	{
		// The root container is held in a static field, so it is reset to keep one test's root
		// from reaching the next.
		SingletonS2ContainerFactory.setContainer(null);
	}

	@Test
	public void savesComponentsToStream() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		resource.save(out);
		// Decoded as Windows-31J, the encoding the XML declaration is expected to name.
		String xml = out.toString("Windows-31J");

		assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"Windows-31J\"?>\n<!DOCTYPE components"));
		assertTrue(xml.contains("<components namespace=\"app\">\n"
				+ "\t<component class=\"com.beldatra.util.DiconResourceTest$Item\" name=\"item\">\n"));
		// Numbers and dates are expected as constructor expressions, with the Date's long written
		// as 1234l.
		assertTrue(xml.contains("\t\t<property name=\"count\">\n\t\t\tnew java.lang.Integer(3)\n\t\t</property>\n"));
		assertTrue(xml.contains("\t\t<property name=\"date\">\n\t\t\tnew java.util.Date(1234l)\n\t\t</property>\n"));
		assertTrue(xml.contains("\t\t<initMethod name=\"addNote\">\n\t\t\t<arg>\n\t\t\t\t\"n1\"\n\t\t\t</arg>\n\t\t</initMethod>\n"));
		// The reference is written as the bare name id<hashCode>; when loaded, ComponentDef
		// evaluates a bare name as a lookup of that component in the container.
		assertTrue(xml.contains("\t\t<property name=\"partner\">\n\t\t\tid" + partner.hashCode() + "\n\t\t</property>\n"));
		// Arrays are expected as an array constructor with each element and each comma on its own
		// line.
		assertTrue(xml.contains("\t\t\tnew java.lang.String[]{\n\t\t\t\"a\"\n\t\t\t,\n"));
		assertTrue(xml.contains("\t\t<aspect pointcut=\"get.*\">\n\t\t\ttraceInterceptor\n\t\t</aspect>\n"));
		assertTrue(xml.contains("\t<component class=\"com.beldatra.util.DiconResourceTest$Item\" name=\"id"
				+ partner.hashCode() + "\">\n"));
		assertTrue(xml.endsWith("</components>\n"));
	}

	@Test
	public void savesToPathAndLoadsBack() throws Exception
	{
		Item first = new Item();
		Item second = new Item();
		second.setTitle("second");
		// With an empty option map both Items get generated id names, which the lookup of "id" +
		// second.hashCode() below relies on.
		resource.addComponentAll(Arrays.asList(first, second), new HashMap<String, String>());
		String path = save(resource, "app.dicon");

		DiconResource loaded = new DiconResource();
		loaded.setPath(path);
		// The namespace is not set on this instance, so "app" here comes from the file.
		loaded.load();
		assertTrue(loaded.hasContainer());
		assertEquals("app", loaded.getNamespace());

		Item copy = (Item) loaded.getComponent("item");
		assertEquals("say \"hi\" \\ R&D <b>", copy.getTitle());
		assertEquals(3, copy.getCount());
		assertEquals(new Date(1234L), copy.getDate());
		assertArrayEquals(new String[] {"a", "b"}, copy.getTags());
		assertEquals(Collections.singletonList("n1"), copy.getNotes());
		assertEquals(Arrays.asList("l1", "l2"), copy.getLines());
		assertEquals(Collections.singletonMap("k", "v"), copy.getAttrs());
		assertEquals("second", ((Item) loaded.getComponent("id" + second.hashCode())).getTitle());
		// Both resolve to one instance because a ComponentDef creates its object once and returns
		// that object on later calls.
		assertSame(loaded.getComponent("id" + partner.hashCode()), copy.getPartner());
		assertEquals("partner", copy.getPartner().getTitle());
		// A Class key returns the first assignable definition, and the item is defined first in
		// the file.
		assertSame(copy, loaded.getComponent(Item.class));
		// Four Items are defined: item, partner, first and second.
		assertEquals(4, loaded.findComponents(Item.class).length);
		// A String key also matches namespace.name, here "app.item".
		assertEquals(1, loaded.findComponentDefs("app.item").length);
		// A name no component has gives an empty array, not an exception.
		assertEquals(0, loaded.findComponents("none").length);

		DiconResource missing = new DiconResource();
		missing.setNamespace("ns");
		missing.setPath(new File(folder.getRoot(), "none.dicon").getPath());
		// Loading a path with no file leaves no container and keeps the namespace set beforehand.
		missing.load();
		assertFalse(missing.hasContainer());
		assertEquals("ns", missing.getNamespace());
	}

	@Test
	public void bindsToRootAndIncludes() throws Exception
	{
		// An empty DiconResource saved as root.dicon is parsed into the root and installed as the
		// singleton before anything binds to it.
		S2Container root = S2ContainerFactory.create(save(new DiconResource(), "root.dicon"));
		SingletonS2ContainerFactory.setContainer(root);

		DiconResource app = new DiconResource();
		app.setPath(save(resource, "app.dicon"));
		app.load();
		// After bindRoot the root is expected to find this container's item under its namespace,
		// as the same instance.
		app.bindRoot();
		assertSame(app.getComponent("item"), root.getComponent("app.item"));

		DiconResource other = new DiconResource();
		other.setNamespace("other");
		Map<String, String> options = new HashMap<String, String>();
		options.put(DiconResource.OPTION_NAME, "extra");
		other.addComponent(new Item(), options);
		String otherPath = save(other, "other.dicon");
		other.setPath(otherPath);
		other.load();
		other.bindRoot();

		// After include, app is expected to resolve other's component as other.extra, and
		// assertSame requires the very instance other holds.
		app.include(otherPath);
		assertSame(other.getComponent("extra"), app.getComponent("other.extra"));
	}

	/**
	 * Saves to a file in the temporary folder and returns its path; the path stays set on the
	 * resource, so a later load reads the same file.
	 */
	private String save(DiconResource dicon, String name)
	{
		String path = new File(folder.getRoot(), name).getPath();
		dicon.setPath(path);
		dicon.save();
		return path;
	}
}
