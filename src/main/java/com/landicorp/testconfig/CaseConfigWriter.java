package com.landicorp.testconfig;

import b.b.e.C;
import b.b.e.l;
import b.b.f_2;
import b.b.i_2;
import b.b.k_2;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CaseConfigWriter {
    f_2 document = i_2.a();

    public CaseConfigWriter() {
    }

    /**
     * Writes a fresh document containing only an empty CaseConfig root, replacing whatever the
     * file held; the document field is not used.
     */
    public void writeConfigFile(String filePath) {
        // Four-space indent; the boolean argument is passed straight to the l constructor.
        l format = new l("    ", true);
        C writer = null;

        try {
            writer = new C(new FileWriter(filePath), format);
            f_2 doc = i_2.a();
            doc.c(i_2.a("CaseConfig"));
            writer.a(doc);
            writer.f();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(writer != null) {
                try {
                    writer.g();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Adds a CaseConfig child carrying a name attribute and one child per field of testCase, in
     * the order ReflectUtil.getFields returns them. A null field value throws
     * NullPointerException.
     */
    public void appendCaseConfig(k_2 root, String caseName, Object testCase) {
        k_2 caseConfigs = root.d("CaseConfig");
        caseConfigs.b("name", caseName);
        LinkedHashMap fieldList = ReflectUtil.getFields(testCase);
        Iterator iterEntry = fieldList.entrySet().iterator();

        while (iterEntry.hasNext()) {
            Map.Entry iter = (Map.Entry) iterEntry.next();
            String key = iter.getKey().toString();
            Object val = iter.getValue();
            k_2 e = caseConfigs.d(key);
            e.v(val.toString());
        }

    }

    /**
     * Writes one student element with hello and world children to student.xml and student2.xml;
     * only student2.xml is flushed, and neither writer is closed.
     */
    private void writeSampleStudent() {
        f_2 document = i_2.a();
        document.c(i_2.a("student"));
        k_2 name = i_2.a("student");
        f_2 document1 = i_2.a(name);
        name.b("name", "zhangsan");
        k_2 ele1 = name.d("hello");
        k_2 ele2 = name.d("world");
        ele1.v("hello Text");
        ele2.v("world text");
        l format2 = null;
        format2 = new l("    ", true);

        C writer = null;

        try {
            writer = new C(new FileOutputStream("student.xml"), format2);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            writer.a(document1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        C writer2 = null;

        try {
            writer2 = new C(new FileWriter("student2.xml"), format2);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            writer2.a(document1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            writer2.f();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
