package com.beldatra.util;

import java.util.Iterator;
import java.util.Map;

/**
 * HTMLの生成を行うクラス
 */
public class HtmlBuffer extends XMLStringBuffer
{

	/**
	 * formタグ
	 */
	public static final String TAG_FORM = "form";

	/**
	 * inputタグ
	 */
	public static final String TAG_INPUT = "input";

	/**
	 * selectタグ
	 */
	public static final String TAG_SLECT = "select";

	/**
	 * option
	 */
	public static final String TAG_OPTION = "option";

	/**
	 * tableタグ
	 */
	public static final String TAG_TABLE = "table";

	/**
	 * trタグ
	 */
	public static final String TAG_TR = "tr";

	/**
	 * thタグ
	 */
	public static final String TAG_TH = "th";

	/**
	 * tdタグ
	 */
	public static final String TAG_TD = "td";

	/**
	 * styleタグ
	 */
	public static final String TAG_STYLE = "style";

	/**
	 * スペースのエンティティ
	 */
	public static final String ENTITY_SPACE = "&nbsp;";

	/**
	 * brタグを出力する。
	 *
	 */
	public void appendBr() {
	    appendBody("<br/>");
	}

	/**
	 * テキストエリアタグを出力する。
	 *
	 * @param name
	 * @param value
	 */
	public void appendTextArea(String name, String value)
	{
        appendTextArea(name, value, -1, -1);
	}

    /**
     * テキストエリアタグを出力する。
     *
     * @param name
     * @param value
     * @param rows
     * @param cols
     */
	public void appendTextArea(String name, String value, int rows, int cols)
    {
        // Newline and tab output are off while the content is written, so none is added inside the
        // text area. Both are then set back to true, not to whatever they were before.
        super.setNewline(false);
        super.setTab(false);

        appendStartTag("textarea");
        appendAttribute("name", name);
        // rows and cols of zero or less are left out, and the shorter overloads pass -1 for this.
        if (rows > 0) {
            appendAttribute("rows", String.valueOf(rows));
        }
        if (cols > 0) {
            appendAttribute("cols", String.valueOf(cols));
        }

        if (value != null) {
            appendBody(value);
        }
        else {
            // A null value is written as an empty body.
            appendBody("");
        }

        endTag();

        super.setNewline(true);
        super.setTab(true);
    }

	/**
	 * 送信ボタンを生成する。
	 *
	 * @param label
	 *            表示文字列
	 */
	public void appendSubmitButton(String label)
	{
		appendStartTag(TAG_INPUT);
		appendAttribute("type", "submit");
		// The submit button's name is always "button".
		appendAttribute("name", "button");
		appendAttribute("value", label);
		endTag();
	}

	/**
	 * クリックイベントのボタンを生成する。
	 *
	 * @param value
	 *            ボタンの値
	 * @param onclick
	 *            クリック時に実行するスクリプト
	 */
	public void appendButton(String value, String onclick)
	{
		appendStartTag(TAG_INPUT);
		appendAttribute("type", "button");
		appendAttribute("value", value);
		appendAttribute("onclick", onclick);
		endTag();
	}

	/**
	 * テキストフィールドを追加する。
	 *
	 * @param name
	 */
	public void appendTextField(String name)
	{
        appendTextField(name, null);
	}

	/**
	 * テキストフィールドを追加する。
	 *
	 * @param name
	 * @param value
	 */
	public void appendTextField(String name, String value)
    {
        appendTextField(name, value, -1, -1);
    }

    /**
     * テキストフィールドを追加する。
     *
     * @param name
     * @param value
     * @param size
     */
	public void appendTextField(String name, String value, int size)
    {
        appendTextField(name, value, size, -1);
    }

    /**
     * テキストフィールドを追加する。
     *
     * @param name
     * @param value
     * @param size
     * @param maxlength
     */
    public void appendTextField(String name, String value, int size, int maxlength)
    {
		appendStartTag(TAG_INPUT);
		appendAttribute("type", "text");
		appendAttribute("name", name);
		// A null value leaves out the value attribute. size and maxlength are written only when
		// above zero.
		if (value != null) {
		    appendAttribute("value", value);
		}

		if (size > 0) {
            appendAttribute("size", String.valueOf(size));
        }
		if (maxlength > 0) {
            appendAttribute("maxlength", String.valueOf(maxlength));
        }

		endTag();
    }

	/**
	 * アンカータグを生成する。
	 *
	 * @param href
	 * @param body
	 * @param needUrlCheck
	 */
	public void appendAnchor(String href, String body, boolean needUrlCheck)
	{
		if (needUrlCheck)
		{
			// Any href containing "@" is taken as an email address and gets the mailto: prefix.
			if (href.indexOf("@") != -1) {
				href = "mailto:" + href;
			}
		}

		appendAnchor(href, body);
	}

	/**
	 * アンカータグを生成する。
	 *
	 * @param href
	 * @param body
	 */
	public void appendAnchor(String href, String body)
	{
		appendAnchor(href, body, null);
	}

	/**
	 * アンカータグを生成する。
	 *
	 * @param href
	 * @param body
	 * @param params
	 */
	public void appendAnchor(String href, String body, Map params)
	{
		appendStartTag("a");

		// サーバーサイドクエリストリング追加処理
		if (params != null)
		{
			String query = CharUtil.createQuery(params);
			appendAttribute("href", href + "?" + query);
		}
		else
		{
			appendAttribute("href", href);
		}

		appendBody(body);

		endTag();
	}

	/**
	 * imgタグを生成する。
	 *
	 * @param href
	 * @param body
	 * @param width
	 * @param params
	 */
	public void appendImg(String href, String body, int width, Map params)
	{
		appendStartTag("img");

		// サーバーサイドクエリストリング追加処理
		if (params != null)
		{
			StringBuffer sbuf = new StringBuffer();
			boolean isFirst = true;

			Iterator i = params.keySet().iterator();
			while (i.hasNext())
			{
				if (isFirst) {
					isFirst = false;
				}
				else {
					// Pairs are joined with "&amp;", and each key and value is URL-encoded, e.g.
					// {a=1, b=2} gives "?a=1&amp;b=2" in map iteration order. Keys and values must
					// be Strings.
					sbuf.append("&amp;");
				}

				String key = (String)i.next();
				sbuf.append(CharUtil.urlEncode(key)
					+ "=" + CharUtil.urlEncode((String)params.get(key)));
			}

			appendAttribute("src", href + "?" + sbuf.toString());
		}
		else
		{
			appendAttribute("src", href);
		}

		// The body text is always written as alt, while width is written only when above zero.
		appendAttribute("alt", body);

        if (width > 0) {
            appendAttribute("width", "" + width);
        }

		endTag();
	}

	/**
	 * selectタグを生成する。
	 *
	 * @param name
	 * @param label
	 */
	public void appendSelect(String name, String[] label)
	{
		appendStartTag(TAG_SLECT);
		appendAttribute("name", name);

        for (int i = 0; i < label.length; i++)
        {
            // Each label is also used as the option value.
            appendOption(label[i], label[i]);
        }

		endTag();
	}

    /**
     * selectタグを生成する。
     *
     * @param name
     * @param labelValueMap
     * @param selectedId
     * @param nullOption
     */
    public void appendSelectFromMap(String name, Map labelValueMap, String selectedId, boolean nullOption)
    {
        appendSelectFromMap(name, labelValueMap, selectedId, nullOption, "-", "-1");
    }

    /**
     * selectタグを生成する。
     *
     * @param name パラメータ名
     * @param labelValueMap マップ
     * @param selectedId 選択するもの
     * @param nullOption
     * @param nullLabel
     * @param nullValue
     */
    public void appendSelectFromMap(String name, Map labelValueMap, String selectedId, boolean nullOption, String nullLabel, String nullValue)
    {
        appendStartTag(TAG_SLECT);
        appendAttribute("name", name);

        if (nullOption) {
            // The null option is never marked selected, even when selectedId equals nullValue.
            appendOption(nullLabel, nullValue);
        }

        Iterator i = labelValueMap.keySet().iterator();
        while (i.hasNext()) {
            // Map keys are the visible labels and map values are the option values. selectedId is
            // compared with the value.
            String label = (String) i.next();
            String value = (String) labelValueMap.get(label);
            appendOption(label, value, selectedId);
        }

        endTag();
    }

    /**
     * selectタグを生成する。intの範囲で生成する
     *
     * @param name
     * @param start
     *            セレクトに表示させるlabelの始点(value値は同じ数字)
     * @param end
     *            セレクトに表示させるlabelの終点(value値は同じ数字)
     */
    public void appendSelect(String name, int start, int end)
    {
        appendSelect(name, start, end, null, null, false);
    }

    /**
     * selectタグを生成する。intの範囲で生成する
     *
     * @param name
     * @param start
     * @param end
     * @param selected
     * @param onchange
     * @param nullOption
     */
    public void appendSelect(String name, int start, int end, String selected,
            String onchange, boolean nullOption)
    {
        appendStartTag(TAG_SLECT);

        appendAttribute("name", name);
        if (onchange != null)
        {
            appendAttribute("onchange", onchange);
        }

        if (nullOption) {
            appendOption("-", "-1");
        }

        // Both ends are inclusive, so 1 to 3 gives options 1, 2 and 3. If start is greater than
        // end, the select is empty. selected is compared with the decimal string.
        for (int i = start; i <= end; i++)
        {
            String value = String.valueOf(i);
            appendOption(value, value, selected);
        }

        endTag();
    }

	/**
	 * optionを追加する。
	 *
	 * @param label
	 * @param value
	 */
	public void appendOption(String label, String value)
	{
		appendOption(label, value, null);
	}

	/**
	 * optionを追加する。
	 *
	 * @param label
	 * @param value
	 * @param selectedValue
	 */
	public void appendOption(String label, String value, String selectedValue)
	{
		appendStartTag(TAG_OPTION);

		appendAttribute("value", value);

		// Only an exact string match selects an option, and a null selectedValue selects nothing.
		if (selectedValue != null && selectedValue.equals(value))
		{
			appendAttribute("selected", "selected");
		}
		appendBody(label);

		endTag();
	}

    /**
     * trを追加する。全行を出力する
     * 
     * @param itr
     */
    public void appendTr(Iterator itr)
    {
        this.appendTr(itr, false);
    }

	/**
	 * trを追加する。全行を出力する
	 *
	 * @param itr
	 * @param heading
	 */
	public void appendTr(Iterator itr, boolean heading)
	{
		appendStartTag(TAG_TR);
		while (itr.hasNext())
		{
			// Every element must be non-null, and its toString() is the cell text.
			appendTd(itr.next().toString(), heading);
		}
		endTag();
	}

    /**
     * ヘッダーセルを追加する。
     *
     * @param str
     */
    public void appendTh(String str)
    {
        appendTd(str, true);
    }

    /**
     * ヘッダーセル(空)を追加する。</br>
     * 主に表の余白づくりのため、セルを追加する。
     */
    public void appendBlankTh()
    {
        appendTd(ENTITY_SPACE, true);
    }

    /**
     * (空の)セルを追加する。</br>
     * 主に表の余白づくりのため、セルを追加する。
     */
    public void appendBlankTd()
    {
        appendTd(ENTITY_SPACE, false);
    }


    /**
     * tdを追加する。
     *
     * @param str
     * @param heading ヘッダセル(thタグ)かどうかの指定
     */
    public void appendTd(String str, boolean heading)
    {
        appendTd(str, null, heading);
    }

	/**
	 * tdを追加する。
	 *
	 * @param str
	 */
	public void appendTd(String str)
	{
		appendTd(str, false);
	}

	public void appendTd(String str, Map attrs, boolean heading)
	{
	    if (heading) {
	        appendStartTag(TAG_TH);
	    } else {
	        appendStartTag(TAG_TD);
	    }
		
		// The start tag is written before newline and tab go off. The content and end tag follow
		// with both off, appendNewLine then supplies the line break, and both settings are set
		// back to true.
		setNewline(false);
		setTab(false);
		
		if (attrs != null && attrs.keySet() != null) {
		    Iterator i = attrs.keySet().iterator();
		    while (i.hasNext()) {
		        String key = (String)i.next();
		        String value = (String)attrs.get(key);
		        
		        // Attribute values must be Strings.
		        appendAttribute(key, value);
		    }
		}
		
		appendBody(str);

		endTag();
		appendNewLine();

		setTab(true);
		setNewline(true);
	}

	/**
	 * 見出しを追加する。
	 *
	 * @param level
	 * @param body
	 */
	public void appendHeading(int level, String body)
    {
        // A level of 2 gives "h2".
        String tag = "h" + level;

        // Tab and newline go off before the start tag so the heading and its text stay together.
        // Newline is turned back on before endTag so a line break follows the closing tag.
        setTab(false);
        setNewline(false);
        appendStartTag(tag);

        appendBody(body);

        setNewline(true);
        endTag();
        setTab(true);
    }

	/**
	 * fieldsetを追加する。
	 *
	 * @param legend
	 */
	public void appendFieldset(String legend)
	{
		appendStartTag("fieldset");
		appendStartTag("legend");
		appendBody(legend);
		// Only the legend is closed here. The fieldset stays open for its contents, and the caller
		// must close it with endTag().
		endTag();
	}
	
	public void appendHidden(String name, String value) 
	{
	    appendStartTag(TAG_INPUT);
	    appendAttribute("type", "hidden");
	    appendAttribute("name", name);
	    appendAttribute("value", value);
	    endTag();
	}
}
