package io.github.evmefen.profetsettings;

/** One of our mods, as it registers itself with {@link ProfetSettings#register}. */
public final class ModDef {

    public final String id;
    public final String name;
    /** GitHub {@code owner/name} of the mod's issues repo, or empty when it has none. */
    public final String issuesRepo;

    public ModDef(String id, String name, String issuesRepo) {
        this.id = id;
        this.name = name;
        this.issuesRepo = issuesRepo;
    }
}
