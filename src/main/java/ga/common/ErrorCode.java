/*
 * Builds JSON status replies from numeric error codes; status is true only for code 0.
 */
package ga.common;

public class ErrorCode {
	private static final String result = "{\"status\":%s,\"error\":%s,\"info\":%s}";
	public static final int success = 0;
	public static final int invalid_signature = 1;
    public static final int invalid_authen = 2;
    public static final int invalid_param = 3;
    public static final int invalid_command = 4;
    public static final int access_denied = 5;
    public static final int invalid_session = 6;
	public static final int system_error = 101;
	
	public static String buildJsonResult(int error, String info){
		if(error == success){
			// info is inserted unescaped, so callers must pass a ready JSON value such as a quoted
			// string or object.
			return String.format(result, true, error, info);
		}else{
			return String.format(result, false, error, info);
		}
	}
	
	public static String buildJsonResult(int error){
		String info = "";
		// buildJsonResult(3) gives {"status":false,"error":3,"info":"invalid_param"}; an unlisted
		// code such as 42 keeps error 42 but reports system_error.
		switch (error) {
			case success : info = "success"; break;
			case invalid_signature : info = "invalid_signature";  break;
			case invalid_authen : info = "invalid_authen";  break;
			case invalid_param : info = "invalid_param";  break;
			case invalid_command : info = "invalid_command";  break;
			case access_denied : info = "access_denied";  break;
			case invalid_session : info = "invalid_session";  break;
			default: info = "system_error";  break;
		}		
		// The name goes in as a JSON string, e.g. "info":"success".
		return buildJsonResult(error,"\"" + info + "\"");
	}

}
