package ga.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
		assertEquals("main", Config.getStrConfig("shared.key"));
	}
}
