/*
 * Builds components XML text for S2Container on the tag stack of XMLStringBuffer. The constructor
 * writes the declaration and DOCTYPE; a caller then opens the components tag, appends components
 * and closes it. Each start tag must be matched by one endTag. A component becomes a component
 * element with class and name attributes, holding property, initMethod and aspect children. Values
 * are rendered as expressions by appendPropertyBody. That method recurses through arrays and
 * collections. Other objects become nested component elements, or a generated id when they are in
 * the reference list. Without explicit names, properties are picked by reflection: readable, and
 * either settable or reachable through an add or put method.
 */
package com.beldatra.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 設定XML(dicon)出力ヘルパクラス
 * コンポーネントのプロパティを文字列形式でXMLに書き込むためのユーティリティクラス
 *
 */
public class DiconStringBuffer extends XMLStringBuffer
{

	/**
	 * 参照コンポーネントのリスト
	 */
	private List refComponentList_;

	/**
	 * 出力するときの文字コード
	 */
	private static final String DICON_ENCODING = "Windows-31J";

	/**
	 * 出力する設定XMLのスキーマ定義
	 */
	private static final String DICON_DOCTYPE_DECLARATION = "<!DOCTYPE components PUBLIC \"-//SEASAR//DTD S2Container//EN\" \"http://www.seasar.org/dtd/components.dtd\">";

	/**
	 * コンストラクタ
	 *
	 */
	public DiconStringBuffer()
	{
		// The encoding named in the declaration matches the one DiconResource uses to write the
		// bytes.
		appendXMLDeclaration(DICON_ENCODING, null);
		appendBody(DICON_DOCTYPE_DECLARATION);
	}

	/**
	 * 参照コンポ－ネントを設定する。
	 * @param components
	 */
	public void setReferenceComponents(List components) {
	    refComponentList_ = components;
	}

	public void appendStartComponentsTag() {
	    appendStartTag("components");
	}

	/**
	 * ルートタグを終了する。
	 *
	 */
	public void endComponentsTag() {
	    endTag();
	}

	/**
	 * クラス名のenhanceされた部分を取り除く。
	 * @param className
	 * @return
	 */
	private String toPureClassName(String className) {
	    // Cuts at the first "$$", e.g. "a.B$$C$$D" gives "a.B"; a name without "$$" is returned
	    // unchanged.
	    int index = className.indexOf("$$");
	    if (index >= 0) {
	        return className.substring(0, index);
	    } else {
	        return className;
	    }
	}
	
	public void appendStartComponentTag(Class clazz, Map<String, String> options) {
	    appendStartTag("component");
	    appendAttribute("class", this.toPureClassName(clazz.getName()));
	    
	    // With no options only the class attribute is written; a name is added only when the map
	    // has one.
	    if (options == null) {
	        
	    } else {
    	    String name = options.get(DiconResource.OPTION_NAME);
    	    if (name != null) {
    	        this.appendAttribute("name", name);
    	    }   	    
	    }
	}
	
	public void appendStartComponentTag(Class clazz) {
	    this.appendStartComponentTag(clazz, null);
	}

	public void endComponentTag() {
	    endTag();
	}

    public void appendComponent(Object component) {
        this.appendComponent(component, null);
    }
	
	public void appendComponent(Object component, Map<String, String> options) {
        List<String> propertyList = new ArrayList<String>();
        // The descriptors include "class", which has a getter but no setter and is not a List or
        // Map, so the filter below drops it.
        PropertyDescriptor[] descriptors = PropertyUtils
            .getPropertyDescriptors(component);
        
        for (int i = 0; i < descriptors.length; i++) {
            
            PropertyDescriptor desc = descriptors[i];
            // 読み込み・書き込みが可能なプロパティのみ対象にする
            if ((desc.getReadMethod() != null)
                && isExistWriteMethod(desc, component.getClass())) {
                propertyList.add(descriptors[i].getName());
            }
        }
		this.appendComponent(component, options, propertyList.toArray(new String[propertyList.size()]));
	}

    /**
     * A property without a setter still counts when its declared type is exactly List with an add
     * method, or exactly Map or Properties with a put method. The check uses equals, so a property
     * declared as ArrayList with no setter is left out.
     */
    private boolean isExistWriteMethod(PropertyDescriptor desc, Class clazz) {
        if (desc.getWriteMethod() != null) {
            return true;

        } else {
            Class propClass = desc.getPropertyType();
            if (propClass.equals(List.class)) {
                if (isExistAddMethod(desc.getName(), clazz)) {
                    return true;
                }
            }
            if (propClass.equals(Map.class) || propClass.equals(Properties.class)) {
                if (isExistPutMethod(desc.getName(), clazz)) {
                    return true;
                }
            }
            
            return false;
        }
    }
    
    private boolean isExistAddMethod(String property, Class clazz) {
        String addMethodName = createAddMethodName(property);
        
        // Matches by name only, over public methods including inherited ones, whatever their
        // parameters.
        Method[] methods = clazz.getMethods();
        for (int j = 0; j < methods.length; j++) {
            if (methods[j].getName().equals(addMethodName)) {
                return true;
            }
        }
        
        return false;
    }

    private boolean isExistPutMethod(String property, Class clazz) {
        String putMethodName = createPutMethodName(property);
        
        Method[] methods = clazz.getMethods();
        for (int j = 0; j < methods.length; j++) {
            if (methods[j].getName().equals(putMethodName)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Examples: "items" gives "addItem", "userList" gives "addUser", "data" gives "addData". The
     * "s" test runs first, so "classes" gives "addClasse".
     */
    private String createAddMethodName(String property) {
        if (property.endsWith("s")) {
            property = property.substring(0, property.length() -1);
        } else if (property.endsWith("List")) {
            property = property.substring(0, property.length() -4);
        }
        property = "add" + StringUtils.capitalize(property);
        return property;
    }

    /**
     * Examples: "attrMap" gives "putAttr", and "props", which lacks the suffix, gives "putProps".
     */
    private String createPutMethodName(String property) {
        String PUT_MAP_SUFFIX = "Map";
        if (property.endsWith(PUT_MAP_SUFFIX)) {
            property = property.substring(0, property.length() -PUT_MAP_SUFFIX.length());
        }
        property = "put" + StringUtils.capitalize(property);
        return property;
    }
	
	public void appendComponent(Object component, Map<String, String> options, String[] properties) {
	    if (options == null) {
	        options = new HashMap<String, String>();
	    } else {
	        // A copy, so a map shared by several components does not keep the first generated name.
	        options = new HashMap<String, String>(options);
	    }
	    
	    // The name has to be in place before the start tag is written, since
	    // appendStartComponentTag reads it.
	    if (!options.containsKey(DiconResource.OPTION_NAME)) {
	        // The generated name matches the id appendPropertyBody writes for a reference to the
	        // same object, which lets references resolve to this component.
	        options.put(DiconResource.OPTION_NAME, createId(component));
	    }
	    
	    appendStartComponentTag(component.getClass(), options);

		// Written in array order; for the reflective overload that is the order of the
		// descriptors.
		for (String property : properties) {
			appendComponentProperty(property, component);
		}
		appendAspects(options);

		endComponentTag();
	}
	
	public void appendAspects(Map options) 
	{
	    // The value under this key must be a Map whose keys are pointcut strings; other options
	    // are ignored here.
	    Map aspects = (Map)options.get(DiconResource.OPTION_ASPECTS);
	    if (aspects == null) { return; }

	    Iterator i = aspects.keySet().iterator();
	    while(i.hasNext()) {
	        String pointcut = (String)i.next();
	        Object value = aspects.get(pointcut);
	        
	        // A list gives one aspect element per interceptor, all with the same pointcut.
	        if (value instanceof List) {
	            Iterator interceptorItr = ((List)value).iterator();
	            while (interceptorItr.hasNext()) {
	                String interceptor = (String)interceptorItr.next();		            
		            this.appendAspect(pointcut, interceptor);
	            }
	        } else {
    	        String interceptor = (String)value;
     	        this.appendAspect(pointcut, interceptor);
	        }
	        
	    }
	}
	
	public void appendAspect(String pointcut, String interceptor) 
	{
	    this.appendStartTag("aspect");
	    if (pointcut != null) {
	        this.appendAttribute("pointcut", pointcut);
	    }
	    // The interceptor text becomes the element body as given, with no quoting.
	    this.appendBody(interceptor);
	    this.endTag();
	}

	public void appendProperty(String property, Object valueObj) {
	    if (valueObj == null) { return; }

	    // Each element becomes its own initMethod call, e.g. property "items" holding [a, b] gives
	    // two initMethod elements named "addItem", each with one arg. A map gives one "put"
	    // initMethod per entry, with the key and the value as two args.
	    if (valueObj instanceof Collection) {
	        Collection col = (Collection)valueObj;
	        Iterator itr = col.iterator();
	        while (itr.hasNext()) {
	            appendStartTag("initMethod");
	            appendAttribute("name", createAddMethodName(property));

	            appendStartTag("arg");
	            appendPropertyBody(itr.next());
	            endTag();

	            endTag();
	        }

	    } else if (valueObj instanceof Map) {
	        Map map = (Map)valueObj;
	        Iterator itr = map.keySet().iterator();
	        while (itr.hasNext()) {
	            Object key = itr.next();
                appendStartTag("initMethod");
                appendAttribute("name", createPutMethodName(property));

                appendStartTag("arg");
                appendPropertyBody(key);
                endTag();

                appendStartTag("arg");
                appendPropertyBody(map.get(key));
                endTag();

	            endTag();
	        }
	    } else  {
		    appendStartTag("property");
		    appendAttribute("name", property);

		    appendPropertyBody(valueObj);

		    endTag();
	    }
	}

	public void appendProperty(String property, String value) {
	    appendProperty(property, (Object)value);
	}
	
	public void appendComponentProperty(String property, Object component) {
	    
	    Object valueObj = null;
        try {
            valueObj = PropertyUtils.getProperty(component, property);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
	    // Null values write nothing, so the component keeps whatever value it gets when
	    // constructed.
	    if (valueObj == null) { return; }
	    // Without an add or put method, a collection or map goes to the setter as a whole.
	    if ((valueObj instanceof Collection && !isExistAddMethod(property, component.getClass()))
	        || (valueObj instanceof Map && !isExistPutMethod(property, component.getClass()))) {
	        appendStartTag("property");
	        appendAttribute("name", property);
	        appendPropertyBody(valueObj);
	        endTag();
	        return;
	    }
	    appendProperty(property, valueObj);
	 
	}

	public void appendPropertyBody(Object valueObj) {
	    if (valueObj == null) { return; }
        
        if (valueObj instanceof String) {
            // Strings are written as a quoted literal, with \ and " escaped for OGNL and & and < for
            // XML. Boxed numbers and booleans are written as a constructor call, e.g. Integer 5 gives
            // "new java.lang.Integer(5)".
            String literal = valueObj.toString().replace("\\", "\\\\").replace("\"", "\\\"");
            // Backslashes are doubled before quotes are escaped, so the backslash added before a
            // quote is not doubled again. For example, the text a"b&c is written as "a\"b&amp;c".
            appendBody("\"" + literal.replace("&", "&amp;").replace("<", "&lt;") + "\"");
        } else if (
               valueObj instanceof Integer
            || valueObj instanceof Long
            || valueObj instanceof Boolean
            || valueObj instanceof Float
            || valueObj instanceof Double)
        {
            appendBody("new " + valueObj.getClass().getName() + "(" + valueObj.toString() + ")");
            
        } else if (valueObj instanceof Date) {
            Date date = (Date)valueObj;
            long time = date.getTime();
            // The trailing "l" makes the number a long literal, e.g. time 1000 gives "new
            // java.util.Date(1000l)".
            appendBody("new java.util.Date(" + time + "l)");

        } else if (valueObj instanceof Object[]) {
            Object[] array = (Object[])valueObj;
            String className = array.getClass().getName();
            // An array class name such as "[Ljava.lang.String;" is cut to "java.lang.String",
            // giving "new java.lang.String[]{...}".
            appendBody("new " + className.substring(2, className.length() - 1) + "[]{");
            for (int i = 0; i < array.length; i++) {
                if (i  > 0) {
                    appendBody(",");
                }
                appendPropertyBody(array[i]);
            }
            appendBody("}");
            
        } else if (valueObj instanceof Collection || valueObj instanceof Map) {
            // An OGNL list {a,b} or map #{k:v}, for a property set as a whole.
            boolean isMap = valueObj instanceof Map;
            appendBody(isMap ? "#{" : "{");
            // A map {a=1} is written as #{"a":new java.lang.Integer(1)}. Each key and value is
            // rendered recursively.
            Iterator itr = (isMap ? ((Map)valueObj).keySet() : (Collection)valueObj).iterator();
            for (int i = 0; itr.hasNext(); i++) {
                if (i > 0) {
                    appendBody(",");
                }
                Object element = itr.next();
                appendPropertyBody(element);
                if (isMap) {
                    appendBody(":");
                    appendPropertyBody(((Map)valueObj).get(element));
                }
            }
            appendBody("}");

        } else {
	        // contains compares by equals. An object that is not in the list is written inline as
	        // a nested component with its reflected properties, and its own property values
	        // recurse the same way.
	        if (this.refComponentList_ != null && refComponentList_.contains(valueObj)) {
	            appendBody(createId(valueObj));
	        } else {
	            appendComponent(valueObj);
	        }
        }
	}
	
	private String createId(Object component) {
	    // Built from hashCode, e.g. a hash of 42 gives "id42" and a hash of -5 gives "id-5".
	    return "id" + component.hashCode();
	}
}
