/*
 * Builds case-configuration XML with dom4j. writeConfigFile replaces a file's contents with an
 * empty CaseConfig root. appendCaseConfig adds, under a caller-supplied element, one named
 * CaseConfig entry whose children mirror the field map that ReflectUtil.getFields returns for a
 * test object. A private routine writes a small fixed student document to two files in the working
 * directory. IO failures are printed with printStackTrace and are not rethrown, so callers cannot
 * tell whether a write succeeded.
 */
package com.landicorp.testconfig;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CaseConfigWriter {
    Document document = DocumentHelper.createDocument();

    public CaseConfigWriter() {
    }

    public void writeConfigFile(String filePath) {
        // Four-space indent; the boolean argument is passed straight to the OutputFormat constructor.
        OutputFormat format = new OutputFormat("    ", true);
        XMLWriter writer = null;

        try {
            // FileWriter truncates filePath, so any earlier content is replaced by a document
            // holding only an empty CaseConfig root element.
            writer = new XMLWriter(new FileWriter(filePath), format);
            Document doc = DocumentHelper.createDocument();
            doc.setRootElement(DocumentHelper.createElement("CaseConfig"));
            writer.write(doc);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // writer stays null when the FileWriter constructor throws, so only a writer that was
            // actually opened gets closed.
            if(writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Each call adds one more CaseConfig child to root, with name set to caseName. It then adds
     * one child per entry of the map from ReflectUtil.getFields, in that map's iteration order,
     * using the key as tag and value.toString() as text. For example, {timeout=30, retries=2}
     * yields <timeout>30</timeout><retries>2</retries>. A null value throws NullPointerException
     * at toString.
     */
    public void appendCaseConfig(Element root, String caseName, Object testCase) {
        Element caseConfigs = root.addElement("CaseConfig");
        caseConfigs.addAttribute("name", caseName);
        LinkedHashMap fieldList = ReflectUtil.getFields(testCase);
        Iterator iterEntry = fieldList.entrySet().iterator();

        while (iterEntry.hasNext()) {
            Map.Entry iter = (Map.Entry) iterEntry.next();
            String key = iter.getKey().toString();
            Object val = iter.getValue();
            Element e = caseConfigs.addElement(key);
            e.setText(val.toString());
        }

    }

    /**
     * Writes the same student element, which has a name attribute and hello and world children, to
     * student.xml through a byte stream and to student2.xml through a FileWriter.
     */
    private void writeSampleStudent() {
        Document document = DocumentHelper.createDocument();
        document.setRootElement(DocumentHelper.createElement("student"));
        Element name = DocumentHelper.createElement("student");
        Document document1 = DocumentHelper.createDocument(name);
        name.addAttribute("name", "zhangsan");
        Element ele1 = name.addElement("hello");
        Element ele2 = name.addElement("world");
        ele1.setText("hello Text");
        ele2.setText("world text");
        OutputFormat format2 = null;
        format2 = new OutputFormat("    ", true);

        XMLWriter writer = null;

        try {
            writer = new XMLWriter(new FileOutputStream("student.xml"), format2);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            writer.write(document1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        XMLWriter writer2 = null;

        try {
            writer2 = new XMLWriter(new FileWriter("student2.xml"), format2);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            writer2.write(document1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            writer2.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
