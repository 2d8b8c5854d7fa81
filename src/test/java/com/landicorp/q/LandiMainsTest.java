/*
 * Runs two command-line programs as separate JVMs and checks what they print or what they leave on
 * disk. Each test first lays out a temporary folder the way its program expects. It then calls
 * runMain, which starts the program in that folder and fails unless the program exits with status
 * 0 within 30 seconds. The log test judges the printed output. The rewriter test ignores the
 * output and compares the rewritten files exactly, CRLF line endings included.
 */
package com.landicorp.q;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landicorp.q.filerewrite.ProjectRewriter;
import com.landicorp.q.logsearch.LogcatIndexFinder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/** The two command-line mains, each run as its own JVM in a folder laid out for it. */
public class LandiMainsTest {
    /**
     * A fresh root is made before each test and deleted afterwards, so the two tests never see
     * each other's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the main class with the build's classes in workDir and returns what it printed. */
    static String runMain(Class<?> main, File workDir) throws Exception {
        // The classpath is only the directory or jar the main class was loaded from, so the child
        // JVM gets the build's compiled classes and nothing else from the test classpath.
        String classes = new File(main.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-cp", classes, main.getName())
                .directory(workDir).redirectErrorStream(true).start();
        // Output is read to end of stream before waiting, so a child that prints a lot cannot
        // stall on a full pipe; stderr is merged into the same stream.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        // The captured output is the assertion message, so a non-zero exit shows what the program
        // printed.
        assertEquals(out, 0, process.exitValue());
        return out;
    }

    static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    @Test
    public void logcatIndexFinderStopsAtFirstLineWhoseIndexMinusSecondsIsFour() throws Exception {
        File work = tmp.newFolder("logs");
        // The main reads the Windows path it names; on Linux that is one file name in the work dir.
        write(work.toPath().resolve("D:\\log\\2014-08-10_logcat.txt"),
                "08-10 12:30:00.000 I/ActivityManager(  99): start\n"
                        + "08-10 12:30:01.000 D/landi_tag_test( 123): 12:30:01/ 3 index\n"
                        + "08-10 12:30:02.000 D/landi_tag_test( 123): no time here\n"
                        + "08-10 12:30:05.000 D/landi_tag_test( 123): 12:30:05/ 9 index\n"
                        + "08-10 12:30:06.000 D/landi_tag_test( 123): 12:30:06/ 10 index\n");
        String out = runMain(LogcatIndexFinder.class, work);
        assertTrue(out, out.contains("#########line no:4###########"));
        assertTrue(out, out.contains("line:08-10 12:30:01.000"));
        assertTrue(out, !out.contains("12:30:06/ 10"));
    }

    @Test
    public void projectRewriterMovesTheTreeNextToItToTheAbroadVariant() throws Exception {
        // The project sits in the temp root while the program runs in the empty rewriter folder,
        // so it must find the project as a sibling of its working directory.
        Path project = tmp.getRoot().toPath().resolve("LandiAbroadTest");
        write(project.resolve("AndroidManifest.xml"),
                "<manifest package=\"com.landicorp.landiandtest\">\n"
                        + "<activity android:name=\"com.landicorp.landiandtest.MainActivity\"/>\n</manifest>\n");
        Path main = project.resolve("src/com/landicorp/landiandtest/MainActivity.java");
        write(main, "package com.landicorp.landiandtest;\n"
                + "import com.landicorp.landiandtest.R;\n"
                + "import com.landicorp.robert.comm.api.CommunicationManagerBase;\n"
                + "import com.landicorp.robert.comm.adapter.AudioAdapter;\n"
                + "import com.landicorp.robert.comm.control.Logger;\n");
        Path flags = project.resolve("src/com/landicorp/utils/LandiAndTest.java");
        write(flags, "public static final boolean NATIVE = true;\n");
        Path config = project.resolve("src/com/landicorp/xml/LandiAndTestConfig.xml");
        write(config, "<AudioCtsRP150>false</AudioCtsRP150>\n");
        Path strings = project.resolve("res/values/strings.xml");
        write(strings, "<string name=\"app_name\">LandiAndTest</string>\n");

        runMain(ProjectRewriter.class, tmp.newFolder("rewriter"));

        String manifest = read(project.resolve("AndroidManifest.xml"));
        assertTrue(manifest, manifest.contains("package=\"com.landicorp.landiandtestabroad\""));
        assertTrue(manifest, manifest.contains("com.landicorp.landiandtestabroad.MainActivity"));
        // The package gains the abroad suffix in declarations and imports, both robert comm
        // classes move to emv.comm.api, Logger moves to com.landicorp.util, and each line is
        // written back ending in CRLF.
        assertEquals("package com.landicorp.landiandtestabroad;\r\n"
                + "import com.landicorp.landiandtestabroad.R;\r\n"
                + "import com.landicorp.emv.comm.api.CommunicationManagerBase;\r\n"
                + "import com.landicorp.emv.comm.api.AudioAdapter;\r\n"
                + "import com.landicorp.util.Logger;\r\n", read(main));
        // The two flags flip in opposite directions: NATIVE becomes false, AudioCtsRP150 becomes
        // true.
        assertEquals("public static final boolean NATIVE = false;\r\n", read(flags));
        assertEquals("<AudioCtsRP150>true</AudioCtsRP150>\r\n", read(config));
        assertEquals("<string name=\"app_name\">LandiAbroadTest</string>\r\n", read(strings));
    }
}
