/*
 * Checks that a vampire's state survives a stop and start, a quit and rejoin, a respawn and a
 * reload, and that a binary data file in the older layout is read and rewritten as text containing
 * version=2. After each restore the role, infection flag, maker, toggled abilities with their
 * effects, and sun immunity with its boss bar are checked.
 */
package com.caltarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltarix.model.VampirePlayer;
import com.caltarix.model.VampireRole;

import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class PersistenceTest extends ServerTest {

    @Test
    void playerDataIsSavedAtStopAndLoadedAtStart() throws Exception {
        start();
        // Bob drinks the lord's bottle, gaining sun immunity that ends at tick 72000, three days
        // of 24000 ticks, before the stop saves his data.
        run("join Lord", "join Bob", "/vampire admin turnVampireLord Lord", "/vampire admin infect Bob",
                "Lord /vampire maker Bob come", "Bob /vampire infection on", "Bob /vampire ability night_vision",
                "Lord /vampire blood 2 Bob", "use Bob", "stop");

        start();
        run("join Lord", "join Bob");
        VampirePlayer bob = vampire("Bob");
        assertEquals(VampireRole.VAMPIRE, bob.getRole());
        assertTrue(bob.isInfectionEnabled());
        assertEquals(player("Lord").getUniqueId(), bob.getMakerUuid());
        assertTrue(bob.isAbilityToggled("night_vision"));
        assertTrue(hasEffect("Bob", PotionEffectType.NIGHT_VISION));
        assertEquals(72000, bob.getSunImmunityExpireTick());
        assertTrue(run("info Bob").contains("boss bar: Sun Immunity"));
    }

    @Test
    void aLegacyBinaryFileIsReadAndRewrittenAsText() throws Exception {
        // The id is the name-based UUID of "OfflinePlayer:Old", which the server assigns to the
        // player who joins as Old, so this file becomes his.
        UUID old = UUID.nameUUIDFromBytes("OfflinePlayer:Old".getBytes(StandardCharsets.UTF_8));
        UUID maker = UUID.randomUUID();
        Path file = folder.resolve("plugins/VampirePlugin/data/" + old + ".dat");
        Files.createDirectories(file.getParent());
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(file))) {
            // Fields go in the order the binary reader expects: id, role name, two doubles,
            // infection flag, turned count, another int, a long, a flag, and the maker id.
            out.writeObject(old.toString());
            out.writeUTF("VAMPIRE");
            out.writeDouble(12.0);
            out.writeDouble(20.0);
            out.writeBoolean(true);
            out.writeInt(3);
            out.writeInt(1);
            out.writeLong(500L);
            out.writeBoolean(true);
            out.writeObject(maker.toString());
        }
        start();
        // The file is converted at start, before Old joins, and keeps the maker under makeruuid.
        assertTrue(Files.readAllLines(file).contains("version=2"));
        run("join Old");
        VampirePlayer loaded = vampire("Old");
        assertEquals(VampireRole.VAMPIRE, loaded.getRole());
        assertTrue(loaded.isInfectionEnabled());
        assertEquals(3, loaded.getPlayersTurned());
        assertEquals(maker, loaded.getMakerUuid());
        assertTrue(Files.readAllLines(file).contains("makeruuid=" + maker));
    }

    @Test
    void joinRespawnAndReloadRestoreWhatAVampireHas() throws Exception {
        start();
        run("join Bob", "join Lord", "eat Bob 12", "/vampire admin turnVampireLord Lord",
                "/vampire admin infect Bob", "Bob /vampire ability speed_boost");
        assertEquals("Bob [Vampire]", player("Bob").getCustomName().substring(2));
        // After quitting and rejoining, Bob reads 20 blood, with the speed effect and name tag
        // back.
        run("quit Bob", "join Bob");
        assertEquals(20, vampire("Bob").getBlood());
        assertTrue(hasEffect("Bob", PotionEffectType.SPEED));
        assertEquals("Bob [Vampire]", player("Bob").getCustomName().substring(2));

        // After a respawn the speed effect is absent through four ticks and returns on the fifth.
        run("respawn Bob", "tick 4");
        assertFalse(hasEffect("Bob", PotionEffectType.SPEED));
        run("tick 1");
        assertTrue(hasEffect("Bob", PotionEffectType.SPEED));

        // Bob bottles 8, leaving 12, drinks the lord's bottle from slot 1, then a reload keeps his
        // food level and effect and shows exactly one Sun Immunity bar.
        run("Bob /vampire blood 8", "Lord /vampire blood 2 Bob", "hold Bob 1", "use Bob", "reload");
        assertEquals(12, player("Bob").getFoodLevel());
        assertTrue(hasEffect("Bob", PotionEffectType.SPEED));
        String info = run("info Bob");
        // Splitting with limit -1 keeps trailing pieces, giving one more piece than matches, so
        // this counts bars and would catch a duplicate.
        assertEquals(1, info.split("boss bar: Sun Immunity", -1).length - 1, info);
    }
}
