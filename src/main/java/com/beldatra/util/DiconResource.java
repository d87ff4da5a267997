/*
 * Collects objects as components, each with an optional options map and optional explicit property
 * names, and writes them as a components XML document through DiconStringBuffer. The same instance
 * can instead load an existing file at path_ into an S2Container and pass lookups to it. path_ is
 * shared by load and save, and must be set before either. container is set only by load when the
 * file exists, so bindRoot, include, findComponents, findComponentDefs and getComponent need a
 * successful load first. getNamespace prefers the loaded container's namespace over the field.
 */
package com.beldatra.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.seasar.framework.container.ComponentDef;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.S2ContainerFactory;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/**
 * 設定XML(dicon)のコンポーネントを管理・出力するクラス。
 *
 */
public class DiconResource
{

	private static final String ENCODING = "Windows-31J";

    public static final String OPTION_NAME = "name";

    /**
     * The value stored under this key is read by DiconStringBuffer.appendAspects as a map from
     * pointcut to either one interceptor string or a list of them.
     */
    public static final String OPTION_ASPECTS = "option.ascpects";
    /**
     * 管理コンポーネントのマップ
     */
    private Map<Object, Map> componentMap_ = new LinkedHashMap<Object, Map>();

    /**
     * Objects that save writes as a generated id instead of a nested component element when they
     * turn up as property values.
     */
    private List<Object> refComponentList_ = new ArrayList<Object>();

    /**
     * 設定XMLファイルのパス
     */
    private String path_;

    /**
     * componentsタグのnamespace
     */
    private String namespace;
    /**
     * Stays null until load finds the file at path_.
     */
    private S2Container container;

    public boolean hasContainer() {
        return container != null;
    }
    
    /**
     * Explicit property names per component; a component missing here gets every readable and
     * writable property found by reflection. Re-adding the same component through the two-argument
     * form leaves an earlier entry here in place.
     */
    private Map<Object, String[]> propertiesMap = new HashMap<Object, String[]>();

    /**
     * コンストラクタ
     */
    public DiconResource()
    {
    }


    /**
     * 設定ファイルのパスを設定する。
     * @param path
     */
    public void setPath(String path)
    {
        path_ = path;
    }

    /**
     * 管理コンポーネントを追加する。
     * @param component
     */
    public void addComponent(Object component)
    {
        this.addComponent(component, null);
    }

    /**
     * 管理コンポーネントを追加する。
     * @param component
     * @param options
     */
    public void addComponent(Object component, Map options)
    {
        // Keys match by equals and hashCode. Re-adding an equal component replaces its options but
        // keeps its first position, since LinkedHashMap keeps insertion order on re-insertion.
        componentMap_.put(component, options);
    }
    
    /**
     * 管理コンポーネントを追加する。(プロパティ名を指定)
     * @param component
     * @param options
     * @param properties
     */
    public void addComponent(Object component, Map options, String[] properties)
    {
        componentMap_.put(component, options);
        propertiesMap.put(component, properties);
    }

    /**
     * 管理コンポーネントを追加する。
     * @param col
     */
    public void addComponentAll(Collection col)
    {
        this.addComponentAll(col, null);
    }

    /**
     * 管理コンポーネントを追加する。
     * @param col
     * @param options
     */
    @SuppressWarnings("unchecked")
	public void addComponentAll(Collection col, Map options)
    {
        Iterator i = col.iterator();
        while (i.hasNext()) {
            // Every element gets the same options map; DiconStringBuffer.appendComponent copies it
            // before adding a generated name.
            addComponent(i.next(), options);
        }
    }

    public void load()
    {
    	// When the file is missing, container keeps its previous value, which is null if load
    	// never succeeded.
    	File file = ResourceUtils.getFile(path_);
        if (file.exists() == false) {
            return;
        }

        container = S2ContainerFactory.create(path_);
    }
    
    public void bindRoot()
    {
        if (SingletonS2ContainerFactory.hasContainer()) {
            S2Container rootContainer = SingletonS2ContainerFactory.getContainer();
            // Setting the root and including this container in it makes the loaded components
            // reachable from the root container.
            container.setRoot(rootContainer);
            rootContainer.include(container);
        }
    }
    
    public S2Container getContainer() {
    	return container;
    }
    
    public void include(String path) {
    	// ファイルの存在チェックは行わない
    	S2Container rootContainer = SingletonS2ContainerFactory.getContainer();
    	// The path must name a container already included somewhere under the root container.
    	S2Container includeContainer = rootContainer.getDescendant(path);
    	container.include(includeContainer);
    }
    
    public Object[] findComponents(Object componentKey) {
    	return container.findComponents(componentKey);
    }

    public ComponentDef[] findComponentDefs(Object componentKey) {
    	return container.findComponentDefs(componentKey);
    }
        
    public Object getComponent(Object componentKey) {
    	return container.getComponent(componentKey);
    }
    

    /**
     * 登録されたコンポーネントを設定ファイルのパスへ出力する。
     */
    public void save()
    {
        OutputStream stream = ResourceUtils.getOutputStream(path_);
        try {
            save(stream, null);
        } finally {
            // save(stream, null) closes it, unless building the text fails first.
            try { stream.close(); } catch (IOException e) { }
        }
    }

    public void save(OutputStream stream)
    {
        this.save(stream, null);
    }

    /**
     * コンポーネント生成Diconに出力する場合の参照コンポ－ネントを登録する。
     * @param refComponent
     */
    public void addRefComponent(Object refComponent) {
        refComponentList_.add(refComponent);
    }
    
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
    
    public String getNamespace() {
        if (hasContainer()) {
            return container.getNamespace();
        } else {
            return namespace;
        }
    }
    
    /**
     * 登録されたコンポーネントをストリームへ出力する。
     */
    public void save(OutputStream stream, Map options)
    {
        DiconStringBuffer buf = new DiconStringBuffer();
        buf.appendStartComponentsTag();
        
        // The namespace field is used here, not getNamespace(), so a loaded container's namespace
        // is written only if setNamespace was called.
        if (namespace != null && namespace.length() > 0) {
        	buf.appendAttribute("namespace", namespace);
        }

        // Set before any component is appended, because appendPropertyBody checks this list while
        // writing property values.
        buf.setReferenceComponents(refComponentList_);        
        Iterator<Object> itr = componentMap_.keySet().iterator();
        while (itr.hasNext()) {
        	Object component = itr.next();
            // May be null; appendComponent then starts from an empty map.
            Map<String, String> componentOptions = componentMap_.get(component);
            String[] properties = propertiesMap.get(component);
            if (properties != null) {
            	buf.appendComponent(component, componentOptions, properties);
            } else {
            	buf.appendComponent(component, componentOptions);
            }
        }

        buf.endComponentsTag();

		PrintWriter writer = null;
		try
		{
			// Same encoding as the XML declaration that DiconStringBuffer writes in its
			// constructor.
			writer = new PrintWriter(new OutputStreamWriter(stream, ENCODING));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
            throw new RuntimeException(e);
		}
		
		writer.write(buf.toString());
		// Closing the PrintWriter also closes the stream passed in.
		writer.close();
    }
}
