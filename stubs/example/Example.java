package example;

import java.io.File;

import io.github.evmefen.profetsettings.CrashPrompt;
import io.github.evmefen.profetsettings.ModDef;
import io.github.evmefen.profetsettings.ProfetSettings;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_410;
import net.minecraft.class_437;

/** Plays the game's part at start-up, and no more. Args: GAME_DIR open|dismiss ID,NAME,REPO... */
public final class Example {

    public static void main(String[] args) {
        class_310 client = class_310.method_1551();
        client.field_1697 = new File(args[0]);
        for (int i = 2; i < args.length; i++) {
            String[] mod = args[i].split(",", -1);
            ProfetSettings.register(new ModDef(mod[0], mod[1], mod[2]));
        }
        if (!CrashPrompt.pending()) {
            System.out.println("No crash to report");
            return;
        }
        System.out.println("Last crash names " + CrashPrompt.modName());
        if (args[1].equals("open")) {
            class_437 titleScreen = new class_437(class_2561.method_30163("Title screen")) {};
            CrashPrompt.open(titleScreen);
            class_410 dialog = (class_410) client.field_1755;
            System.out.println(dialog.method_25440() + "\n" + dialog.field_2401);
            // Presses yes by calling the dialog's callback directly; in the game, the yes button
            // makes this call.
            dialog.field_2403.accept(true);
            System.out.println("Now showing: " + client.field_1755.method_25440());
        } else {
            CrashPrompt.dismiss();
            System.out.println("Pending after dismiss: " + CrashPrompt.pending());
        }
    }
}
