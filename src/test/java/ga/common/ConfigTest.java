/*
 * Checks the typed Config readers against the tests' settings. Lists are split on commas and
 * trimmed. An include line loads its file first and does not drop the line after it. A missing or
 * unparsable key throws when no default is passed and gives the default when one is.
 */
package ga.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class ConfigTest {

	@Test
	public void listConfigSplitsAndTrimsAndIsEmptyForMissingKey() {
		assertEquals(Arrays.asList("a", "b", "c"), Config.getListConfig("list.key"));
		assertTrue(Config.getListConfig("missing.key").isEmpty());
	}

	@Test
	public void includeLoadsFirstAndTheLineAfterItIsKept() throws Exception {
		assertEquals("inc", Config.getStrConfig("included.key"));
		assertEquals("next", Config.getStrConfig("after.include"));
		// shared.key reads as main, so the main file's own value outranks what the included file
		// loaded before it.
		assertEquals("main", Config.getStrConfig("shared.key"));
	}

	@Test
	public void missingKeyThrowsOrGivesDefault() throws Exception {
		try {
			Config.getStrConfig("missing.key");
			fail("missing key read");
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("missing.key"));
		}
		assertEquals("def", Config.getStrConfig("missing.key", "def"));
		assertEquals(7, Config.getIntConfig("missing.key", 7));
		assertTrue(Config.getBoolConfig("missing.key", true));
	}

	@Test
	public void intConfigTrimsAndFallsBackOnDefault() throws Exception {
		assertEquals(42, Config.getIntConfig("int.key"));
		assertEquals(42, Config.getIntConfig("int.key", 7));
		// int.bad holds text that is not a number, so the passed default comes back instead of an
		// exception.
		assertEquals(7, Config.getIntConfig("int.bad", 7));
		try {
			Config.getIntConfig("int.bad");
			fail("4x2 read as a number");
		} catch (NumberFormatException e) {
		}
	}

	@Test
	public void boolConfigTakesOneZeroTrueFalseOnly() throws Exception {
		assertTrue(Config.getBoolConfig("bool.one"));
		assertFalse(Config.getBoolConfig("bool.zero"));
		assertTrue(Config.getBoolConfig("bool.true", false));
		assertFalse(Config.getBoolConfig("bool.false", true));
		// For bool.bad the passed default comes back whichever it is, because only 1, 0, true and
		// false are read as booleans.
		assertTrue(Config.getBoolConfig("bool.bad", true));
		assertFalse(Config.getBoolConfig("bool.bad", false));
		try {
			Config.getBoolConfig("bool.bad");
			fail("yes read as a boolean");
		} catch (Exception e) {
		}
	}
}
