/*
 * Runs the PlayerAccounting plug-in under the console server stub with scripted player lines, then
 * reads plugins/PlayerAccounting/data.yml from a temporary root. That file maps a dd-MM-yyyy day
 * to player names to lists of session strings. Each test counts today's entries for one player
 * after checking each entry's shape, and one test reaches a private duration formatter by
 * reflection.
 */
package org.calmenia.playerAccounting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import stubs.ConsoleServer;

class PlayerAccountingTest {

    @TempDir
    File root;

    private void serve(String lines) throws Exception {
        new ConsoleServer(root).run(new StringReader(lines));
    }

    private List<String> sessions(String player) throws Exception {
        Map<String, Map<String, List<String>>> days =
                new Yaml().load(Files.readString(new File(root, "plugins/PlayerAccounting/data.yml").toPath()));
        List<String> records = days.get(new SimpleDateFormat("dd-MM-yyyy").format(new Date())).get(player);
        records.forEach(record -> assertTrue(record.matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d \\(\\d+s\\)"), record));
        return records;
    }

    @Test
    void joinThenQuitAppendsEachSession() throws Exception {
        serve("join Alice\nquit Alice\njoin Alice\nquit Alice\n");
        assertEquals(2, sessions("Alice").size());
    }

    @Test
    void kickIsRecordedOnceAndTheQuitAfterItOnlyWarns() throws Exception {
        List<String> warnings = new ArrayList<>();
        Logger logger = Logger.getLogger("PlayerAccounting");
        // The filter stores each message and returns true from add, so records are still
        // published; it is cleared afterwards so later tests log normally.
        logger.setFilter(record -> warnings.add(record.getMessage()));
        // The stub fires a kick and then a quit for Bob, so the plug-in sees two leave events for
        // one join.
        serve("join Bob\nkick Bob\n");
        logger.setFilter(null);
        assertEquals(1, sessions("Bob").size());
        assertEquals(List.of("Игрок Bob вышел, но нет записи о его входе!"), warnings);
    }

    @Test
    void disableWritesThePlayersStillOnline() throws Exception {
        // The stop line makes the stub call onDisable while Carol is still online.
        serve("join Carol\nstop\n");
        assertEquals(1, sessions("Carol").size());
    }

    @Test
    void restartKeepsTheEarlierRecordsOfTheDay() throws Exception {
        // Each serve builds a fresh server and plug-in over the same root, so the second run must
        // load the first run's file.
        serve("join Dave\nquit Dave\n");
        serve("join Dave\nquit Dave\n");
        assertEquals(2, sessions("Dave").size());
    }

    @Test
    void formatDurationTruncatesToTheTwoLargestUnits() throws Exception {
        PlayerAccounting plugin = new PlayerAccounting();
        // Only the data folder is given, and onEnable is not called.
        plugin.init(null, root, null);
        Method formatDuration = PlayerEventListener.class.getDeclaredMethod("formatDuration", long.class);
        formatDuration.setAccessible(true);
        PlayerEventListener listener = new PlayerEventListener(plugin);
        // 59,999 ms is 59.999 s and shows as 59s; 3,599,999 ms is 59 min 59.999 s; 3,725,000 ms is
        // 1 h 2 min 5 s, with the seconds dropped.
        assertEquals("59s", formatDuration.invoke(listener, 59_999L));
        assertEquals("59m 59s", formatDuration.invoke(listener, 3_599_999L));
        assertEquals("1h 2m", formatDuration.invoke(listener, 3_725_000L));
    }
}
