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
}
