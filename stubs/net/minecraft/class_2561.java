package net.minecraft;

/** Stand-in for the game's text; it prints as its string. */
public interface class_2561 {

    static class_2561 method_30163(String text) {
        return new class_2561() {
            @Override public String toString() { return text; }
        };
    }
}
