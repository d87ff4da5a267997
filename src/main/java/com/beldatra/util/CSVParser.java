package com.beldatra.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * csvファイルをロードし、1行ごとのストリームに読み出すためのクラス
 *
 */
public class CSVParser implements Iterator<String[]>
{

	private BufferedReader br;

	private String currentLine;

	private static final char QUOTEMARK = '"';

	private static final char DELIMITER = ',';

	// デフォルトの文字コード
	private static final String DEFAULT_ENCODING = "Windows-31J";

	/**
	 * コンストラクタ
	 *
	 * @param is
	 *            csvファイルのストリーム
	 */
	public CSVParser(InputStream is)
	{
		this(is, DEFAULT_ENCODING);
	}

	/**
	 * コンストラクタ
	 *
	 * @param is
	 *            csvファイルのストリーム
	 * @param enc
	 *            ファイルの文字コード
	 */
	public CSVParser(InputStream is, String enc)
	{
		try
		{
			br = new BufferedReader(new InputStreamReader(is, enc));
		}
		catch (UnsupportedEncodingException uee)
		{
			throw new RuntimeException(uee);
		}
	}

	/**
	 * コンストラクタ
	 *
	 * @param reader
	 */
	public CSVParser(Reader reader)
	{
		br = new BufferedReader(reader);
	}

	/**
	 * 実装しない。これで削除するとストリームの整合性が取れない。
	 */
	public void remove()
	{

	}

	/**
	 * 次の行があるかどうかを返す実装
	 */
	public boolean hasNext()
	{
		// Reads ahead into currentLine, which next() then parses. A line already waiting is kept,
		// so repeated calls do not move past it.
		if (currentLine == null)
		{
			getNextLine();
		}
		return currentLine != null;
	}

	/**
	 * 次の行をcsvの配列にして返す
	 */
	public String[] next()
	{
		if (currentLine == null)
		{
			getNextLine();
		}
		String[] words = parse(currentLine);
		currentLine = null;
		return words;
	}

	/**
	 * 次の行を読み込んで返す
	 *
	 * @return 次の行
	 */
	private String getNextLine()
	{
		try
		{
			currentLine = br.readLine();
		}
		catch (IOException ioe)
		{
			throw new RuntimeException(ioe);
		}

		return currentLine;
	}

	/**
	 * 渡された行をcsvを読み込み、各フィールドのデータを文字列の配列として返す。
	 * 引数の文字列内で改行されてデータが続いている場合は次の行を読み込む<br/>
	 *
	 * 付録：<br/>
	 * 　csvファイルで改行のフィールドは必ずダブルクォートで囲まれる。<br/>
	 *
	 * @param line
	 *            行
	 * @return 切り分けた配列
	 */
	private String[] parse(String line)
	{

		if (line == null)
		{
			return null;
		}
		List<String> wordList = new ArrayList<String>();
		// 現在の単語
		StringBuffer buf = new StringBuffer();
		boolean inword = false;
		boolean appendCharacter = false;
		boolean firstPass = true;

		// 改行でフィールドが含まれる可能性があるため、
		// 引用符内で行が終わった場合は次の行を読み込む。
		do
		{

			if (!firstPass)
			{
				// A quoted field that runs onto the next physical line keeps the line break in its
				// value. This is skipped on the first pass only.
				buf.append("\n");
				line = getNextLine();
				if (line == null)
				{
					// The input ended inside quotes, so the field is returned with what was read.
					break;
				}
			}
			firstPass = false;

			int size = line.length();
			for (int i = 0; i < size; i++)
			{

				char c = line.charAt(i);
				if (c == QUOTEMARK)
				{
					// num counts the quotes after this one, so the run is num+1 long and i skips
					// all of them. An odd run opens or closes quoting, and each pair gives one
					// literal quote: "" gives one " and """ gives one " and also toggles quoting.
					int num = lookahead(i, line);
					i += num;
					// 連続するダブルクオートの数が奇数のときは
					// 引用の開始・終了となる
					if (num >= 0 && num % 2 == 0)
					{
						inword = !inword;
					}
					for (int j = 0; j < (num + 1) / 2; j++)
					{
						buf.append(QUOTEMARK);
					}
				}
				else if (c == DELIMITER && !inword)
				{
					wordList.add(getAppendString(appendCharacter, buf.toString()));
					appendCharacter = false;
					buf = new StringBuffer();
				}
				else
				{
					buf.append(c);
					appendCharacter = true;
				}
			}
		}
		while (inword);

		wordList.add(getAppendString(appendCharacter, buf.toString()));

		return wordList.toArray(new String[wordList.size()]);
	}

	/**
	 * iの現在の符号を精査し、連続している分の長さを返す
	 *
	 * @param i
	 *            現在のオフセット
	 * @param line
	 *            現在処理中の行
	 * @return 連なっているダブルクオートの間隔
	 */
	private static int lookahead(int i, String line)
	{

		// 現在のオフセットから後続のダブルクオートの長さを返す
		int nextidx = i + 1;
		if (nextidx == line.length())
		{
			return 0;
		}
		if (line.charAt(nextidx) == QUOTEMARK)
		{
			return 1 + lookahead(nextidx, line);
		}
		else
		{
			return 0;
		}
	}

	/**
	 * CSVのカラムを返す
	 *
	 * @param appendCharacter
	 *            引用符以外の文字が追加されたかどうか
	 * @param str
	 *            CSVのカラムにしたい文字列
	 * @return カラムの文字列(引用符以外の文字が追加されていないときは先頭の1文字を除去する)
	 */
	private String getAppendString(boolean appendCharacter, String str)
	{

		String ret = str;
		// A field made only of quote marks keeps one leftover quote from the pair rule. For an
		// empty quoted field "" the buffer holds a single " and this turns it into "".
		if (!appendCharacter)
		{
			if (str.length() <= 1)
			{
				ret = "";
			}
			else
			{
				ret = str.substring(1);
			}
		}

		return ret;
	}

}
