/*
 * Reads test cases from an XML file with a pull parser. parseCases walks the events once, turning
 * each LTCase element into a TestCase2 and storing the text of any CaseName element in a field,
 * where the last one in the file wins. getCaseName returns that field, parsing the file first if
 * nothing has been stored yet.
 */
package com.landicorp.testconfig;

import android.util.Xml;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class TestCaseParser {
    private static final String TAG = "landi_tag_andcomlib_LTCaseTest";
    String filePath = null;
    private String caseName = null;

    public TestCaseParser(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Example: <LTCase><id>1</id><name>a</name></LTCase> yields one case with id "1", name "a" and
     * null args. An id or name outside an LTCase is ignored, and a second LTCase start before the
     * end tag discards the unfinished case. Every call rereads the file into a new list.
     */
    public List<TestCase2> parseCases() throws Exception {
        FileInputStream inStream = new FileInputStream(filePath);
        List<TestCase2> cases = new ArrayList<TestCase2>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inStream, "UTF-8");
        int eventType = parser.getEventType();
        TestCase2 mCase = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                //解析文件开始
                case XmlPullParser.START_DOCUMENT:
                    break;
                //解析开始的节点
                case XmlPullParser.START_TAG:
                    String elementName = parser.getName();
                    if (elementName.equals("LTCase")) {
                        mCase = new TestCase2();
                    }
                    if (elementName.equals("id") && mCase != null) {
                        // nextText moves the parser to this element's end tag, so the next() call
                        // below continues after it.
                        mCase.setId(parser.nextText());
                    }
                    if (elementName.equals("name") && mCase != null) {
                        mCase.setName(parser.nextText());
                    }
                    if (elementName.equals("CaseName")) {
                        caseName = parser.nextText();
                    }

                    break;

                //解析结束的节点
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("LTCase") && mCase != null) {
                        cases.add(mCase);
                        mCase = null;
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        return cases;
    }

    public String getCaseName() {
        // Parse errors are printed and null is returned. A file with no CaseName leaves the field
        // null, so every call parses the file again.
        if (caseName == null) {
            try {
                parseCases();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return caseName;
    }


}
