/*
 * Pins the exact text HtmlBuffer produces for forms, tables, anchors, headings and text areas,
 * with one tab per enclosing element and a newline after each tag.
 */
package com.beldatra.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class HtmlBufferTest
{

	@Test
	public void buildsFormTableAnchorsHeadingAndTextArea()
	{
		HtmlBuffer form = new HtmlBuffer();
		form.appendStartTag(HtmlBuffer.TAG_FORM);
		form.appendTextField("title", "a", 10);
		Map<String, String> labels = new LinkedHashMap<String, String>();
		labels.put("One", "1");
		labels.put("Two", "2");
		// Keys are the visible labels and values the option values; "2" marks the second option
		// selected, and LinkedHashMap keeps the order the expected text needs.
		form.appendSelectFromMap("n", labels, "2", false);
		form.appendSubmitButton("OK");
		form.endTag();
		assertEquals("<form>\n"
				+ "\t<input type=\"text\" name=\"title\" value=\"a\" size=\"10\"/>\n"
				+ "\t<select name=\"n\">\n"
				+ "\t\t<option value=\"1\">\n\t\t\tOne\n\t\t</option>\n"
				+ "\t\t<option value=\"2\" selected=\"selected\">\n\t\t\tTwo\n\t\t</option>\n"
				+ "\t</select>\n"
				+ "\t<input type=\"submit\" name=\"button\" value=\"OK\"/>\n"
				+ "</form>\n", form.toString());

		HtmlBuffer table = new HtmlBuffer();
		table.appendStartTag(HtmlBuffer.TAG_TABLE);
		// The true flag yields th cells; unlike options and anchors, cell text stays on the tag's
		// line.
		table.appendTr(Arrays.asList("A", "B").iterator(), true);
		table.appendStartTag(HtmlBuffer.TAG_TR);
		// The single-entry map becomes the td's attributes.
		table.appendTd("1", Collections.singletonMap("class", "x"), false);
		table.appendBlankTd();
		table.endTag();
		table.endTag();
		assertEquals("<table>\n\t<tr>\n\t\t<th>A</th>\n\t\t<th>B</th>\n\t</tr>\n"
				+ "\t<tr>\n\t\t<td class=\"x\">1</td>\n\t\t<td>&nbsp;</td>\n\t</tr>\n</table>\n",
				table.toString());

		HtmlBuffer links = new HtmlBuffer();
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("q", "a b");
		params.put("p", "x&y");
		// Values are URL-encoded ("a b" to a+b, "x&y" to x%26y) and pairs are joined with &amp;.
		links.appendAnchor("list", "Next", params);
		// The true flag turns the address into a mailto: link.
		links.appendAnchor("me@example.com", "Mail", true);
		links.appendHeading(2, "T");
		// A null body gives an empty open and close pair, and unlike the other elements nothing
		// follows it, not even a newline.
		links.appendTextArea("x", null);
		assertEquals("<a href=\"list?q=a+b&amp;p=x%26y\">\n\tNext\n</a>\n"
				+ "<a href=\"mailto:me@example.com\">\n\tMail\n</a>\n"
				+ "<h2>T</h2>\n"
				+ "<textarea name=\"x\"></textarea>", links.toString());
	}
}
