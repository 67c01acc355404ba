package io.github.evmefen.profetsettings;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_410;
import net.minecraft.class_437;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Our mods' registry, log and bug report dialog. */
public final class ProfetSettings {

    public static final Logger LOG = LoggerFactory.getLogger("profetsettings");

    private static final List<ModDef> MODS = new ArrayList<>();

    private ProfetSettings() {}

    /** Each of our mods calls this at start-up; {@link #mods()} keeps the order. */
    public static synchronized void register(ModDef mod) { MODS.add(mod); }

    public static synchronized List<ModDef> mods() { return List.copyOf(MODS); }

    /** Asks whether to file a bug report on the mod's issues repo, then goes back to parent. */
    public static class_437 crashReport(class_437 parent, String modId) {
        ModDef mod = mods().stream().filter(m -> m.id.equals(modId)).findFirst().orElseThrow();
        return new class_410(yes -> {
            if (yes) class_156.method_668().method_670(newIssue(mod));
            class_310.method_1551().method_1507(parent);
        }, class_2561.method_30163("Report a crash in " + mod.name + "?"),
                class_2561.method_30163("Open a bug report on github.com/" + mod.issuesRepo + "?"));
    }

    private static String newIssue(ModDef mod) {
        String url = "https://github.com/" + mod.issuesRepo + "/issues/new?title=" + encode("Crash in " + mod.name);
        String report = BugState.get().crashSeen;
        return CrashPrompt.reportNames(report, mod.id) ? url + "&body=" + encode("Crash report: " + report) : url;
    }

    private static String encode(String text) { return URLEncoder.encode(text, StandardCharsets.UTF_8); }
}
