package io.github.evmefen.profetsettings;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import net.minecraft.class_310;

/** Bug report state kept across launches in {@code config/profetsettings-bugs.json}. */
final class BugState {

    static final class Data {
        /** File name of the last crash report offered, so it is offered only once. */
        String crashSeen = "";
    }

    private static final Gson GSON = new Gson();
    private static Data data;

    private BugState() {}

    /** Loaded once; a missing or unreadable file gives a fresh state. */
    static synchronized Data get() {
        if (data != null) return data;
        try (Reader r = Files.newBufferedReader(file())) { data = GSON.fromJson(r, Data.class); }
        catch (Exception e) { /* fresh state below */ }
        if (data == null) data = new Data();
        return data;
    }

    static synchronized void save() {
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(get()));
        } catch (Exception e) { ProfetSettings.LOG.warn("Could not save {}: {}", file(), e.toString()); }
    }

    private static Path file() {
        return class_310.method_1551().field_1697.toPath().resolve("config/profetsettings-bugs.json");
    }
}
