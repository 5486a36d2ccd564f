/*
 * Checks that buildJsonResult gives status true for success and false for error codes, quotes the
 * code's name as info, and reports an unnamed code such as 77 as system_error.
 */
package ga.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ErrorCodeTest {

	@Test
	public void codeGivesJsonWithQuotedName() {
		assertEquals("{\"status\":true,\"error\":0,\"info\":\"success\"}", ErrorCode.buildJsonResult(ErrorCode.success));
		assertEquals("{\"status\":false,\"error\":3,\"info\":\"invalid_param\"}", ErrorCode.buildJsonResult(3));
	}

	@Test
	public void unknownCodeIsSystemError() {
		assertEquals("{\"status\":false,\"error\":77,\"info\":\"system_error\"}", ErrorCode.buildJsonResult(77));
	}
}
