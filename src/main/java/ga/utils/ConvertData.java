package ga.utils;

import java.util.ArrayList;
import java.util.List;

public class ConvertData {

	/**
	 * Comma is the default separator.
	 */
	public static List<String> toList(String value) {
		return toList(value, ",");
	}

	/**
	 * Splits value on regex and trims each item; null gives an empty list.
	 */
	public static List<String> toList(String value, String regex) {
		List<String> result = new ArrayList<String>();
		if (value == null) {
			return result;
		}
		// The separator is a regex, and split drops trailing empty items: "a,," gives ["a"].
		for (String item : value.split(regex)) {
			result.add(item.trim());
		}
		return result;
	}
}
