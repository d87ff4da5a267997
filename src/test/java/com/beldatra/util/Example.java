/*
 * Prints the CSV file named by the first argument as an HTML table, one tr per parsed row. It then
 * saves a Greeting bean under the name greeting to a temporary dicon file, loads it back and
 * prints its message.
 */
package com.beldatra.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用例: 引数のcsvファイルをHTMLの表にして出力し、
 * コンポーネントを設定XML(dicon)に保存して読み戻す。
 */
public class Example
{

	public static class Greeting
	{
		private String message;

		public String getMessage() { return message; }
		public void setMessage(String message) { this.message = message; }
	}

	public static void main(String[] args) throws Exception
	{
		// Without a first argument this throws ArrayIndexOutOfBoundsException before any output.
		CSVParser parser = new CSVParser(new FileInputStream(args[0]));
		HtmlBuffer html = new HtmlBuffer();
		html.appendStartTag(HtmlBuffer.TAG_TABLE);
		while (parser.hasNext()) {
			html.appendTr(Arrays.asList(parser.next()).iterator());
		}
		html.endTag();
		System.out.print(html);

		Greeting greeting = new Greeting();
		greeting.setMessage("hello from the dicon");
		Map<String, String> options = new HashMap<String, String>();
		options.put(DiconResource.OPTION_NAME, "greeting");
		File dicon = File.createTempFile("example", ".dicon");
		// The temporary dicon is removed when the JVM exits normally.
		dicon.deleteOnExit();

		DiconResource saved = new DiconResource();
		saved.setPath(dicon.getPath());
		saved.addComponent(greeting, options);
		saved.save();

		DiconResource loaded = new DiconResource();
		loaded.setPath(dicon.getPath());
		loaded.load();
		System.out.println(((Greeting) loaded.getComponent("greeting")).getMessage());
	}
}
