/*
 * Checks that CSVParser reads rows as String arrays from Windows-31J bytes or from a Reader. It
 * covers quoted fields holding commas, doubled quotes and line breaks, and checks that repeated
 * hasNext calls lose no row.
 */
package com.beldatra.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import org.junit.Test;

public class CSVParserTest
{

	@Test
	public void readsQuotedFieldsFromWindows31J() throws Exception
	{
		// Second row: the quoted field holds a comma and two doubled quotes, each pair read back
		// as one quote; third row: a line break inside quotes stays in the field.
		byte[] csv = "名前,備考\n田中,\"東京, \"\"本社\"\"\"\n\"改\n行\",x\n".getBytes("Windows-31J");
		CSVParser parser = new CSVParser(new ByteArrayInputStream(csv));

		assertTrue(parser.hasNext());
		assertArrayEquals(new String[] {"名前", "備考"}, parser.next());
		assertTrue(parser.hasNext());
		assertArrayEquals(new String[] {"田中", "東京, \"本社\""}, parser.next());
		assertTrue(parser.hasNext());
		assertArrayEquals(new String[] {"改\n行", "x"}, parser.next());
		assertFalse(parser.hasNext());
	}

	@Test
	public void hasNextTwiceKeepsTheWaitingLine()
	{
		CSVParser parser = new CSVParser(new StringReader("r1\nr2\nr3"));
		assertTrue(parser.hasNext());
		assertTrue(parser.hasNext());
		assertArrayEquals(new String[] {"r1"}, parser.next());
		assertArrayEquals(new String[] {"r2"}, parser.next());
	}

	@Test
	public void quotedFieldStartingWithLineBreak()
	{
		CSVParser parser = new CSVParser(new StringReader("a,\"\nstarts with break\",b\nnext,row\n"));
		assertArrayEquals(new String[] {"a", "\nstarts with break", "b"}, parser.next());
		assertArrayEquals(new String[] {"next", "row"}, parser.next());
		assertFalse(parser.hasNext());
	}
}
