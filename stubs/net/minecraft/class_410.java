package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

/** Stand-in for the game's yes/no screen; public fields let the example press and read it. */
public class class_410 extends class_437 {

    /** Called with true by the yes button, false by no. */
    public final BooleanConsumer field_2403;
    public final class_2561 field_2401;

    public class_410(BooleanConsumer callback, class_2561 title, class_2561 message) {
        super(title);
        field_2403 = callback;
        field_2401 = message;
    }
}
