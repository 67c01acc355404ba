package io.github.evmefen.profetsettings;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * Crash attribution at startup. The first scan looks for the newest crash report written
 * before this session started and, when its head names one of our own
 * ({@link ProfetSettings#mods()}) mods that has an issues repo, remembers that mod so the
 * user can be asked whether to file a bug report ({@link ProfetSettings#crashReport}).
 */
public final class CrashPrompt {

    /** Only reports newer than this are ever matched - ancient crashes are not news. */
    private static final long MAX_AGE_MS = 24L * 60 * 60 * 1000;

    private static boolean scanned, handled;
    private static String modId;
    private static String modName;

    private CrashPrompt() {}

    /** Scan once and report whether there is a detected previous crash to ask about. */
    public static synchronized boolean pending() {
        scan();
        return modId != null && !handled;
    }

    public static synchronized String modName() { return modName == null ? "" : modName; }

    /** Open the report dialog for the detected crash and mark it handled. */
    public static synchronized void open(class_437 parent) {
        if (modId == null) return;
        handled = true;
        class_310.method_1551().method_1507(ProfetSettings.crashReport(parent, modId));
    }

    /** Dismiss the prompt for this session. */
    public static synchronized void dismiss() {
        handled = true;
    }

    /** Forget scan results so the next {@link #pending()} call scans again. */
    public static synchronized void rescanForTest() {
        scanned = false;
        handled = false;
        modName = null;
        modId = null;
    }

    /** Wall-clock millis when this JVM started, or the current time if unavailable. */
    static long sessionStart() {
        try { return java.lang.management.ManagementFactory.getRuntimeMXBean().getStartTime(); }
        catch (Throwable t) { return System.currentTimeMillis(); }
    }

    private static void scan() {
        if (scanned) return;
        // Marked before the work so a failing scan is not retried on every pending() call.
        scanned = true;
        try {
            Path dir = class_310.method_1551().field_1697.toPath().resolve("crash-reports");
            if (!Files.isDirectory(dir)) return;
            long start = sessionStart();
            Path newest = null;
            try (var files = Files.list(dir)) {
                // Only reports from the last 24 hours before this JVM started count; a report from
                // this session or one whose mtime cannot be read (0) is skipped.
                newest = files.filter(f -> f.getFileName().toString().endsWith(".txt")
                                && Files.isRegularFile(f))
                        .filter(f -> { long m = mtime(f); return m < start && m >= start - MAX_AGE_MS; })
                        .max(java.util.Comparator.comparingLong(CrashPrompt::mtime)).orElse(null);
            }
            if (newest == null) return;
            String name = newest.getFileName().toString();
            BugState.Data st = BugState.get();
            // The last offered report's file name is persisted, so the same crash is offered only
            // once across launches.
            if (name.equals(st.crashSeen)) return;
            String head = head(newest);
            // The first matching mod in mods() order wins.
            for (ModDef m : ProfetSettings.mods()) {
                // Only mods with a report repo of their own can take a bug report.
                if (m.issuesRepo.isEmpty() || !names(head, m.id)) continue;
                modId = m.id;
                modName = m.name;
                // Recorded only on a match, so a report naming none of our mods is read again on
                // each launch.
                st.crashSeen = name;
                BugState.save();
                ProfetSettings.LOG.info("Crash report {} names {}: offering a bug report", name, m.id);
                return;
            }
        } catch (Throwable t) {
            ProfetSettings.LOG.warn("Crash report scan failed: {}", t.toString());
        }
    }

    /** True when the head of the named crash report names {@code modId}. */
    static boolean reportNames(String fileName, String modId) {
        // An empty name would resolve to the crash-reports directory itself.
        if (fileName.isEmpty()) return false;
        try {
            return names(head(class_310.method_1551().field_1697.toPath()
                    .resolve("crash-reports").resolve(fileName)), modId);
        } catch (Exception e) {
            return false;
        }
    }

    private static long mtime(Path f) {
        try { return Files.getLastModifiedTime(f).toMillis(); }
        catch (Exception e) { return 0L; }
    }

    /** Strips bracketed and braced tags from stack frame lines. */
    private static final java.util.regex.Pattern FRAME_TAGS =
            java.util.regex.Pattern.compile("\\s~?\\[[^\\]]*\\]|\\s\\{[^}]*\\}?");

    /**
     * True when the (lowercased) head contains {@code modId}, lowercased, either as is or
     * with its underscores removed.
     */
    static boolean names(String head, String modId) {
        String id = modId.toLowerCase(java.util.Locale.ROOT);
        // An id like "a_b" also matches "ab" in the head.
        return head.contains(id) || head.contains(id.replace("_", ""));
    }

    /**
     * The report's lines up to the detailed walkthrough, lowercased, with transformer audit
     * entries skipped and frame tags stripped.
     */
    static String head(Path f) throws java.io.IOException {
        return head(Files.readAllLines(f, StandardCharsets.UTF_8));
    }

    static String head(java.util.List<String> lines) {
        StringBuilder sb = new StringBuilder();
        boolean audit = false; // inside the Transformer Audit block
        for (String l : lines) {
            if (l.startsWith("A detailed walkthrough of the error")) break;
            if (l.startsWith("Transformer Audit:")) { audit = true; continue; }
            if (audit) {
                // Audit entries are blank or indented lines; the first unindented line ends the
                // block and is kept.
                if (l.isEmpty() || l.charAt(0) == ' ') continue;
                audit = false;
            }
            // Only "at" frame lines lose their bracketed and braced tags, so those tags never
            // cause a match.
            if (l.stripLeading().startsWith("at ")) l = FRAME_TAGS.matcher(l).replaceAll("");
            sb.append(l).append('\n');
            // Checked after appending, so the head can run one line past the cap.
            if (sb.length() > 200_000) break; // size cap
        }
        // Lowercased here because names() lowercases the id it looks for.
        return sb.toString().toLowerCase(java.util.Locale.ROOT);
    }
}
