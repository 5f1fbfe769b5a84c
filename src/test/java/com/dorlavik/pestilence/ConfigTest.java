package com.dorlavik.pestilence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlavik.pestilence.phase.PestilenceData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The common config file is written with the defaults, and an edited file takes effect at the next start. */
class ConfigTest extends GameTest {

    @Test
    void editedConfigTakesEffectAtNextStart() throws IOException {
        Path file = runDir.resolve("config/bromaxpestilence-common.toml");
        String toml = Files.readString(file);
        assertTrue(toml.matches("(?s).*preset = \"STANDARD\".*maxPhase = 8\\b.*"), toml);
        assertTrue(toml.matches("(?s).*thresholds = \\[100, 250, 500, 900, 1500, 2400, 3600, 5000\\].*"), toml);

        Files.writeString(file, toml.replace("\"STANDARD\"", "\"GRIM\"")
                .replaceFirst("maxPhase = 8", "maxPhase = 5")
                .replaceFirst("thresholds = \\[[^]]*]", "thresholds = [10, 20, 30, 40, 50, 60, 70, 80]"));
        restart();
        assertEquals(0.06 * 1.4, PestConfig.contagionChance(), 1e-9);

        // GRIM grows 30 x 1.6 = 48 a day: past the edited threshold 40 of phase 4.
        tick(1);
        console("time add 24000");
        tick(1);
        PestilenceData data = PestilenceData.get(server);
        assertEquals(48, data.points(), 1e-9);
        assertEquals(4, data.phase());
        // maxPhase 5 holds the points below the edited threshold 60 of phase 6.
        String out = console("pestilence points set 1000");
        assertEquals(59.99, data.points(), 1e-9);
        assertTrue(out.contains("Pestilence phase 5 (Heralds): 59 plague points; next phase at 60"), out);
        assertTrue(out.contains("The cap is phase 5 (Heralds), set by the grim preset."), out);
    }
}
