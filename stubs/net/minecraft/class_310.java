package net.minecraft;

import java.io.File;

/** Stand-in for the game's client, with only the members this project calls. */
public class class_310 {

    private static final class_310 INSTANCE = new class_310();

    /** The game directory. */
    public File field_1697 = new File(".");
    /** The screen shown. */
    public class_437 field_1755;

    public static class_310 method_1551() { return INSTANCE; }

    public void method_1507(class_437 screen) { field_1755 = screen; }
}
