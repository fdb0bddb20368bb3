package com.caltarix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltarix.model.VampirePlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Starts the stand-in server in a temporary folder, where it loads the plug-in from plugin.yml as
 * the start command does, and acts through the console's verbs.
 */
abstract class ServerTest {

    @TempDir
    Path folder;
    Server server;
    private Console console;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    /** Starts the server; each pair of texts is replaced in the bundled config.yml first. */
    void start(String... replacements) throws Exception {
        // Without replacements the bundled config.yml is used as it is.
        if (replacements.length > 0) {
            String config;
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                config = new String(in.readAllBytes(), UTF_8);
            }
            for (int i = 0; i < replacements.length; i += 2) {
                // Each search text must be present, so a renamed key fails here instead of being
                // silently skipped.
                assertTrue(config.contains(replacements[i]), replacements[i]);
                // Replacements come in pairs; an odd count throws ArrayIndexOutOfBoundsException
                // on the last one.
                config = config.replace(replacements[i], replacements[i + 1]);
            }
            Path file = folder.resolve("plugins/VampirePlugin/config.yml");
            Files.createDirectories(file.getParent());
            Files.writeString(file, config);
        }
        server = new Server(folder.toFile(), new PrintStream(output, true, UTF_8));
        server.loadPlugin();
        console = new Console(server);
    }

    /** Runs console lines and returns what they printed. */
    String run(String... lines) {
        // Cleared on each call, so the result holds only what these lines printed.
        output.reset();
        for (String line : lines) {
            console.execute(line);
        }
        return output.toString(UTF_8);
    }

    Player player(String name) {
        return server.getPlayer(name);
    }

    boolean hasEffect(String name, PotionEffectType type) {
        return player(name).getActivePotionEffects().stream().anyMatch(effect -> effect.getType() == type);
    }

    VampirePlayer vampire(String name) {
        // The UUID comes from the online player, so this only works while the player is online.
        return VampirePlugin.getInstance().getVampireManager().getVampirePlayer(player(name).getUniqueId());
    }
}
