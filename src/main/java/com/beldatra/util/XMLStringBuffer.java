/*
 * Builds XML text in one buffer, keeping the names of open elements on a stack so endTag knows
 * what to close and indent() knows the depth. A start tag is left without its '>' so attributes
 * can follow; the next start tag or body completes it. If endTag comes while the start tag is
 * still open, it writes an empty element. Callers must add attributes straight after their start
 * tag and call endTag once per start tag.
 */
package com.beldatra.util;

import java.util.LinkedList;

/**
 * XML文字列を組み立てるバッファクラス
 * 開始タグは次の書き込みまで開いたままにし、属性を追加できるようにする。
 *
 */
public class XMLStringBuffer
{

	private StringBuffer buf = new StringBuffer();

	/**
	 * 開いている要素名のスタック
	 */
	private LinkedList<String> tagStack = new LinkedList<String>();

	/**
	 * 開始タグが閉じられていないかどうか
	 */
	private boolean startTagOpen = false;

	private boolean newline = true;

	private boolean tab = true;

	/**
	 * XML宣言を出力する。
	 *
	 * @param encoding
	 * @param standalone nullのときは出力しない
	 */
	public void appendXMLDeclaration(String encoding, String standalone)
	{
		buf.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"");
		if (standalone != null) {
			buf.append(" standalone=\"").append(standalone).append("\"");
		}
		buf.append("?>");
		appendNewLine();
	}

	/**
	 * 開始タグを出力する。タグは次の書き込みまで開いたままになる。
	 *
	 * @param name
	 */
	public void appendStartTag(String name)
	{
		closeStartTag();
		indent();
		buf.append("<").append(name);
		tagStack.addLast(name);
		startTagOpen = true;
	}

	/**
	 * 開いている開始タグに属性を追加する。
	 *
	 * @param name
	 * @param value
	 */
	public void appendAttribute(String name, String value)
	{
		// Only meaningful while a start tag is open; after a body or end tag this text lands in
		// content, and the value is written as given.
		buf.append(" ").append(name).append("=\"").append(value).append("\"");
	}

	/**
	 * 本文をそのまま出力する。
	 *
	 * @param body
	 */
	public void appendBody(String body)
	{
		closeStartTag();
		indent();
		buf.append(body);
		if (newline) {
			appendNewLine();
		}
	}

	/**
	 * 最後に開いた要素を閉じる。本文がなければ空要素にする。
	 */
	public void endTag()
	{
		// Popping before indent() gives the closing tag the depth its start tag had before its
		// push, so the two line up; with nothing open, removeLast throws NoSuchElementException.
		String name = tagStack.removeLast();
		if (startTagOpen) {
			buf.append("/>");
			startTagOpen = false;
		}
		else {
			indent();
			buf.append("</").append(name).append(">");
		}
		if (newline) {
			appendNewLine();
		}
	}

	public void appendNewLine()
	{
		buf.append("\n");
	}

	public void setNewline(boolean newline)
	{
		this.newline = newline;
	}

	public void setTab(boolean tab)
	{
		this.tab = tab;
	}

	private void closeStartTag()
	{
		if (startTagOpen) {
			buf.append(">");
			startTagOpen = false;
			if (newline) {
				appendNewLine();
			}
		}
	}

	private void indent()
	{
		if (!tab) {
			return;
		}
		// 親要素の数だけタブを出力する
		for (int i = 0; i < tagStack.size(); i++) {
			buf.append("\t");
		}
	}

	public String toString()
	{
		return buf.toString();
	}
}
