/*
 * Tests CrashPrompt against a temporary game directory: each test writes crash reports with
 * modification times set relative to the session start, then checks which report is offered, for
 * which mod, and what the dialog buttons do.
 */
package io.github.evmefen.profetsettings;

import static io.github.evmefen.profetsettings.CrashPrompt.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import net.minecraft.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class CrashPromptTest {

    static final long HOUR = 3_600_000;

    static {
        // A static block runs once per class load, whereas JUnit makes a new instance for each
        // test, so the shared registry holds each mod once. The order matters: norepo comes first
        // but has no repo, and beta_mod comes before alpha.
        ProfetSettings.register(new ModDef("norepo", "No Repo", ""));
        ProfetSettings.register(new ModDef("beta_mod", "Beta", "evmefen/beta"));
        ProfetSettings.register(new ModDef("alpha", "Alpha", "evmefen/alpha"));
    }

    @TempDir Path game;
    final class_310 client = class_310.method_1551();

    @BeforeEach
    void setUp() {
        // The stub client is one shared instance, so its game directory is pointed at this test's
        // fresh temp dir every time.
        client.field_1697 = game.toFile();
        rescanForTest();
    }

    /** A crash report written {@code age} ms before this JVM started. */
    void report(String name, long age, String... lines) throws Exception {
        Path f = Files.createDirectories(game.resolve("crash-reports")).resolve(name);
        Files.write(f, List.of(lines));
        // A negative age gives a time after the session start.
        Files.setLastModifiedTime(f, FileTime.fromMillis(sessionStart() - age));
    }

    @Test
    void offersNewestReportOnceOnFirstModWithRepo() throws Exception {
        report("old.txt", 2 * HOUR, "alpha");
        // Beta is expected even though this report writes betamod and names alpha earlier in the
        // text, so the pick must follow registration order and pass over norepo for its empty
        // repo.
        report("new.txt", HOUR, "norepo alpha betamod");
        assertTrue(pending());
        assertEquals("Beta", modName());
        rescanForTest();
        assertFalse(pending());
        assertTrue(Files.readString(game.resolve("config/profetsettings-bugs.json")).contains("new.txt"));
    }

    @Test
    void skipsReportsOutsideWindowAndMentionsOutsideHead() throws Exception {
        report("ancient.txt", 25 * HOUR, "alpha");
        // These reports are 25 hours before and one hour after the session start; neither may be
        // offered.
        report("future.txt", -HOUR, "alpha");
        assertFalse(pending());
        report("tags.txt", HOUR, "\tat a.B.c(B.java:1) ~[alpha.jar:?] {re:alpha}",
                "Transformer Audit:", "  alpha", "Done", "A detailed walkthrough of the error", "alpha");
        rescanForTest();
        assertFalse(pending());
    }

    @Test
    void openFilesIssueThenGoesBack() throws Exception {
        report("open.txt", HOUR, "alpha");
        pending();
        class_437 parent = new class_437(class_2561.method_30163("parent")) {};
        open(parent);
        String out = press(true);
        // The link must contain open.txt, since URL encoding leaves letters and dots unchanged.
        assertTrue(out.startsWith("Opening https://github.com/evmefen/alpha/issues/new?") && out.contains("open.txt"), out);
        assertSame(parent, client.field_1755);
        open(parent);
        assertEquals("", press(false));
        assertSame(parent, client.field_1755);
    }

    @Test
    void dismissEndsPrompt() throws Exception {
        report("dismiss.txt", HOUR, "alpha");
        assertTrue(pending());
        dismiss();
        assertFalse(pending());
    }

    @Test
    void reportNamesReadsTheReport() throws Exception {
        report("named.txt", HOUR, "alpha");
        assertTrue(reportNames("named.txt", "alpha"));
        assertFalse(reportNames("", "alpha") || reportNames("gone.txt", "alpha"));
    }

    /** Presses a button of the dialog shown; returns what that printed. */
    String press(boolean yes) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        // Restoring stdout in finally keeps later output normal even if the cast or the callback
        // throws.
        try { ((class_410) client.field_1755).field_2403.accept(yes); } finally { System.setOut(out); }
        return bytes.toString();
    }
}
