package net.minecraft;

/** Stand-in for the game's utilities: no browser runs here, so a link opened is printed. */
public final class class_156 {

    private static final class_158 OS = new class_158();

    public static class_158 method_668() { return OS; }

    public static final class class_158 {
        public void method_670(String url) { System.out.println("Opening " + url); }
    }
}
