/*
 * Stores and reloads per-case settings in an XML file with dom4j. The write methods load the file
 * from the classpath or the filesystem, or start a new document if loading fails. They then find
 * the root child whose given attribute equals the case name, creating it when absent, merge the
 * map's entries into that element's children, and rewrite the whole file. The modify methods run
 * the same lookup but copy the found element's children into the caller's map instead.
 * createObject turns such a map into an instance of a named class by reflection. Failures are
 * printed or logged and surface as null or false returns rather than exceptions.
 */
package com.landicorp.testconfig;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

import com.landicorp.file.FileUtils;
import com.landicorp.log.Logger2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class XmlUtil {
    /**
     * Log tag used by every Logger2.log call in this class.
     */
    private final static String TAG = "acme_tag_andcomlib_XmlRead";

    //从Resources目录下找到文件
    public void writeXmlFromResource(String fileName, String rootElementName , String attribute, String caseName,LinkedHashMap<String, Object> map) {
        // The existing document is read from the classpath, but saveDocument writes to fileName as
        // a filesystem path. The saved copy therefore lands relative to the working directory, not
        // inside the resources.
        Logger2.log(TAG, "writeXml#fileName:" + fileName + ";rootElementName:" + rootElementName + ";attribute:" + attribute + ";caseName:" + caseName );
        //解析xml文件
        Document document = readDocumentFromResource(fileName);
        // readDocumentFromResource returns null when parsing fails, so an unreadable file leads to
        // a fresh document whose root is named rootElementName.
        if(document == null){
            //如果没有文件，新建
            document = createDocument(rootElementName);
        }

        //找到Root节点
        Element rootElement = getRootElement(document);
        if(rootElement == null){
            //创建根节点
            rootElement = DocumentHelper.createElement(rootElementName);
            document.setRootElement(rootElement);
        }

        //按属性值查找对应的元素
        Element caseConfigElement = findElement(rootElement, attribute, caseName);

        //是否是新建了一个节点
        boolean isNewElement = false;

        // New case elements reuse rootElementName as their tag. With arguments CaseConfig, name
        // and login, the file becomes <CaseConfig><CaseConfig
        // name="login">...</CaseConfig></CaseConfig>.
        if(caseConfigElement == null){
            //没有这个元素，所以新建一个
            caseConfigElement = rootElement.addElement(rootElementName);
            //给新建的元素，设置属性
            caseConfigElement.addAttribute(attribute, caseName);
            // Passed to saveDocument, which pretty-prints the output whenever a case element was
            // added.
            isNewElement = true;
        }

        //把参数整合到元素中
        applyValuesToElement(caseConfigElement, map);

        //写入文件
        saveDocument(fileName,document,isNewElement);

    }

    //从file目录下找到文件
    public void writeXmlFromFile(String fileName, String rootElementName , String attribute, String caseName,LinkedHashMap<String, Object> map) {
        // Same flow as writeXmlFromResource, except the document is read from the filesystem path,
        // so reading and saving touch the same file.
        Logger2.log(TAG, "writeXml#fileName:" + fileName + ";rootElementName:" + rootElementName + ";attribute:" + attribute + ";caseName:" + caseName );
        //解析xml文件
        Document document = readDocumentFromFile(fileName);
        if(document == null){
            //如果没有文件，新建
            document = createDocument(rootElementName);
        }

        //找到Root节点
        Element rootElement = getRootElement(document);
        if(rootElement == null){
            //创建根节点
            rootElement = DocumentHelper.createElement(rootElementName);
            document.setRootElement(rootElement);
        }

        //按属性值查找对应的元素
        Element caseConfigElement = findElement(rootElement, attribute, caseName);

        //是否是新建了一个节点
        boolean isNewElement = false;

        if(caseConfigElement == null){
            //没有这个元素，所以新建一个
            caseConfigElement = rootElement.addElement(rootElementName);
            //给新建的元素，设置属性
            caseConfigElement.addAttribute(attribute, caseName);
            isNewElement = true;
        }

        //把参数整合到元素中
        applyValuesToElement(caseConfigElement, map);


        //写入文件
        saveDocument(fileName,document,isNewElement);

    }

    /**
     * Rewrites the whole document to fileName. FileWriter truncates the file first, so afterwards
     * the file holds exactly what f contains.
     */
    private void saveDocument(String fileName, Document f, boolean isNewElement) {
        Logger2.log(TAG, "writeXmlToFile#fileName:" + fileName );
        FileUtils fileUtils = new FileUtils();

        XMLWriter writer = null;

        // The format object comes from a static factory of OutputFormat.
        OutputFormat format = OutputFormat.createPrettyPrint();

        try {
            // The pretty-print format applies when the file is absent or a new case element was
            // added. Updating an existing element uses XMLWriter's default format instead.
            if (fileUtils.exists(fileName)) {
                if (isNewElement) {
                    writer = new XMLWriter(new FileWriter(fileName), format);
                } else {
                    writer = new XMLWriter(new FileWriter(fileName));
                }
            } else {
                writer = new XMLWriter(new FileWriter(fileName), format);
            }

            writer.write(f);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // writer is still null when opening the FileWriter failed. Closing in finally releases
            // the file even when write or flush throws.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //从Resources目录中读文件
    public boolean modifyXmlFromResource(String fileName, String attribute, String caseName,LinkedHashMap<String, Object> map){
        // Copies the children of the matching case element into map as name-to-text entries and
        // returns true. It returns false at the first missing step (no document, no root, no
        // matching element), leaving map unchanged in that case.
        boolean flag = false;
        Document document = readDocumentFromResource(fileName);

        if(document == null){
            return flag;
        }
        //找到Root节点
        Element rootElement = getRootElement(document);
        if(rootElement == null){
            return flag;
        }
        Element caseConfigElement = findElement(rootElement, attribute,caseName);
        if(caseConfigElement == null){
            return flag;
        }

        //读取属性到map里面
        readChildrenToMap(caseConfigElement, map);
        flag = true;

        return flag;
    }
    //从File中读文件
    public boolean modifyXmlFromFile(String fileName, String attribute, String caseName,LinkedHashMap<String, Object> map){
        // Same lookup and copy as modifyXmlFromResource, but reads the document from a filesystem
        // path.
        boolean flag = false;
        Document document = readDocumentFromFile(fileName);
        if(document == null){
            return flag;
        }
        //找到Root节点
        Element rootElement = getRootElement(document);
        if(rootElement == null){
            return flag;
        }
        Element caseConfigElement = findElement(rootElement, attribute, caseName);
        if(caseConfigElement == null){
            return flag;
        }
        //读取属性到map里面
        readChildrenToMap(caseConfigElement, map);
        flag = true;
        return flag;

    }

    /**
     * Returns null when the class cannot be loaded or instantiated. Otherwise each map entry is
     * applied with ReflectUtil.setField in map order, the key naming the field.
     */
    public Object createObject(String className, LinkedHashMap<String, Object> map){
        Object obj = null;
        Class objClass = loadClass(className);
        //创建实例
        Object data = objClass == null ? null : instantiate(objClass);
        if(objClass != null && data != null) {
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                Logger2.log(TAG, "##NAME##:" + key + ";###VALUE###:" + value);
                ReflectUtil.setField(objClass, data, key, value);
            }
            obj = data;
        }
        return obj;
    }

    /**
     * A missing class is printed and yields null instead of propagating ClassNotFoundException.
     */
    private Class loadClass(String className){
        Class objClass = null;
        try {
            objClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return objClass;
    }

    /**
     * Requires an accessible no-argument constructor; the two checked newInstance failures handled
     * here yield null.
     */
    private Object instantiate(Class objClass){
        Object obj = null;
        try {
            obj = objClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return obj;
    }


    public Document readDocumentFromResource(String fileName){
        SAXReader reader = new SAXReader();
        // ClassLoader resource names are resolved from the classpath root and take no leading
        // slash.
        InputStream is = XmlUtil.class.getClassLoader().getResourceAsStream(fileName);
        Document document = null;
        Logger2.log(TAG, "getDocumentIn fileName:" + fileName);
        try {
            document = reader.read(is);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return document;
    }

    public Document readDocumentFromFile(String fileName){
        SAXReader reader = new SAXReader();
        Logger2.log(TAG, "getDocumentOut fileName:" + fileName );
        Document document = null;
        try {
            // A relative fileName resolves against the process working directory; a missing or
            // malformed file returns null.
            document = reader.read(new File(fileName));
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return document;
    }


    public Element getRootElement(Document document){
        Element rootElement = document.getRootElement();
        Logger2.log(TAG, "root element:" + rootElement.getName());
        return rootElement;
    }

    /**
     * Scans direct children in document order and returns the first one whose attribute equals
     * caseName. A child lacking the attribute ends the scan with null. For example, with children
     * <a name="x"/>, <b/>, <c name="y"/> and caseName y, the result is null because the scan stops
     * at b.
     */
    public Element findElement(Element parentElement, String attribute, String caseName){
        Logger2.log(TAG, "findElement findElement:" + attribute + ";caseName:" + caseName);
        Element element = null;
        Iterator childIterator = parentElement.elementIterator();
        while( childIterator.hasNext() ) {
            element = (Element) childIterator.next();
            Attribute attr = element.attribute(attribute);
            if(attr == null){
                element = null;
                return element;
            }
            Logger2.log(TAG, "value:" + attr.getValue() + " ;name:" + attr.getName() + ";text:"+ attr.getText());
            // The comparison is exact and case-sensitive.
            if(attr.getValue().equals(caseName)){
                return element;
            }
        }
        element = null;

        return element;
    }

    /**
     * Child text is stored as a String and overwrites any existing entry for that name. If two
     * children share a name, the later child's text wins.
     */
    private void readChildrenToMap(Element element, LinkedHashMap<String, Object> map){
        Iterator childIterator = element.elementIterator();
        while (childIterator.hasNext()) {
            Element child = (Element) childIterator.next();
            Logger2.log(TAG, "name:" + child.getName() + "#text:" + child.getText());
            map.put(child.getName(),child.getText());
        }
    }

    /**
     * Merges map into element's direct children. For each key, the first child with that tag gets
     * value.toString() as its text; if none matches, a new child is appended. For example, map
     * {timeout=5, retries=3} applied to <timeout>1</timeout> sets timeout to 5 and appends
     * <retries>3</retries>.
     */
    private void applyValuesToElement(Element element, LinkedHashMap<String, Object> map){
        Logger2.log(TAG, "modifyElement...");
        boolean isGet = false;
        Iterator iterEntry = map.entrySet().iterator();
        while (iterEntry.hasNext()) {
            Map.Entry entry = (Map.Entry) iterEntry.next();
            String key = entry.getKey().toString();
            Object val = entry.getValue();

            // Children are re-read for each key, so a child appended for one key can be matched by
            // a later duplicate key.
            Iterator childIterator = element.elementIterator();
            while (childIterator.hasNext()) {
                Element child = (Element) childIterator.next();
                if(child.getName().equals(key)){
                    //找到了，使用set函数赋值
                    child.setText(val.toString());
                    isGet = true;
                    break;
                }
                // Each non-matching child resets the flag, so isGet is true only when the loop
                // broke on a match.
                isGet = false;
            }
            //如果没找到，使用add函数新建Element，然后赋值
            if(!isGet) {
                Element exceptionElement = element.addElement(key);
                // A null map value throws NullPointerException at toString, both here and in the
                // update branch.
                exceptionElement.setText(val.toString());
            }
        }
        return;
    }

    /**
     * Creates an in-memory document with an empty root; nothing is written to disk here.
     */
    public Document createDocument(String rootElementName){
        Logger2.log(TAG, "createXml. rootElementName:" + rootElementName );
        Document document = DocumentHelper.createDocument();
        Element caseConfigs = DocumentHelper.createElement(rootElementName);
        document.setRootElement(caseConfigs);
        return document;
    }


}
