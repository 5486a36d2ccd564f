/*
 * Loads settings once, at class initialisation, from a properties file under conf and serves them
 * through typed getters. The static block picks the file from the apppath and appenv system
 * properties, loadPropertiesFile fills the shared table, and every getter reads through
 * getNullConfig. Getters without a default throw on a missing key; the others return the default.
 */
package ga.common;

import ga.log4j.GA;
import ga.utils.ConvertData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Properties;

public class Config {
	
	private static Properties prop;
	public static final String CONFIG_HOME = "conf";
	public static final String CONFIG_FILE = "config.ini";
	private static String HOME_PATH = ".";
	private static String APP_ENV = "development";

	static {
		HOME_PATH = System.getProperty("apppath", HOME_PATH);
		APP_ENV = System.getProperty("appenv");
		if(APP_ENV == null) APP_ENV = "";
		// A non-empty appenv becomes a file-name prefix: appenv=prod gives ./conf/prod.config.ini,
		// while no appenv gives ./conf/config.ini.
		if(!APP_ENV.equals("")) APP_ENV += ".";
		String configFile = HOME_PATH + File.separator + CONFIG_HOME + File.separator + APP_ENV + CONFIG_FILE;
		loadPropertiesFile(configFile);
	}
	
	private static void loadPropertiesFile(String filePath){
		if(prop == null){
			prop = new Properties();
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
			String text = null;
			// The mark lets reset rewind once a line that is not an include has been read, so
			// Properties.load still sees that line; the line must fit within the 8192-character
			// mark limit or reset throws.
			reader.mark(8192);
			while ((text = reader.readLine()) != null) {
				// "!include <file>" lines pull in another file from the same config directory
				if(text.startsWith("!include")){
					text = text.substring(8).trim();
					// Included files take the same environment prefix, so "!include db.ini" with
					// appenv=prod reads conf/prod.db.ini; they load before this file's own
					// entries, which therefore override them.
					String includeFile = HOME_PATH + File.separator + CONFIG_HOME + File.separator + APP_ENV + text;
					loadPropertiesFile(includeFile);
					reader.mark(8192);
				}else{
					reader.reset();
					// load consumes the rest of the stream, so the loop ends after this; a later
					// !include line is read by Properties as a comment, so includes must come
					// first.
					prop.load(reader);
				}
			}
		} catch (FileNotFoundException e) {
			System.out.println("[ConfigData] CAN NOT READ CONFIG FILE - FILE NOT FOUND: "+filePath);
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("[ConfigData] CAN NOT READ CONFIG FILE - IOException");
			e.printStackTrace();
		}		
	}	

	public static String getStrConfig(String key) throws Exception {
		String result = getNullConfig(key);
		if (result == null) {
			if(GA.config != null) GA.config.debug("Config key << " + key + " >>: not found");
			throw new Exception("Config key << " + key + " >> not found");
		}
		return result;
	}
	
	public static String getStrConfig(String key, String def) {
		if(key==null) return def;
		String result = getNullConfig(key);
		if (result == null) {
			if(GA.config != null) GA.config.debug("Config key << " + key + " >>: not found");
			return def;
		}
		return result;
	}
	
	public static List<String> getListConfig(String key){
		return getListConfig(key,null,",");
	}
	
	public static List<String> getListConfig(String key, String def){
		return ConvertData.toList(getStrConfig(key, def));
	}
	
	public static List<String> getListConfig(String key, String def, String regex){
		return ConvertData.toList(getStrConfig(key, def),regex);
	}
	
	public static boolean getBoolConfig(String key) throws Exception{
		String strResult = getStrConfig(key);
		// Only 1 or true (any case) and 0 or false are accepted; any other value throws with the
		// same not-found message.
		if ("1".equals(strResult) || "true".equalsIgnoreCase(strResult))return true;
		if ("0".equals(strResult) || "false".equalsIgnoreCase(strResult))return false;
		throw new Exception("Config key << " + key + " >>: not found");
	}
	
	public static boolean getBoolConfig(String key, boolean def){
		String strResult = getNullConfig(key);
		if(strResult==null)return def;
		if ("1".equals(strResult) || "true".equalsIgnoreCase(strResult))return true;
		if ("0".equals(strResult) || "false".equalsIgnoreCase(strResult))return false;
		return def;
	}
	
	public static int getIntConfig(String key) throws Exception {
		String strResult = getStrConfig(key);
		try {
			return Integer.parseInt(strResult.trim());
		} catch (Exception e) {
			throw e;
		}
	}
	
	public static int getIntConfig(String key, int def) {
		if(key==null) return def;
		String strResult = getNullConfig(key);
		if(strResult==null) return def;
		try {
			// The value is trimmed first, so " 42 " gives 42; a non-numeric value falls back to
			// the default.
			return Integer.parseInt(strResult.trim());
		} catch (NumberFormatException ex) {
		}
		return def;
	}

	public static String getNullConfig(String aKey) {
		if (aKey == null) {
			return null;
		}
		String result = (String) prop.get(aKey);
		if (result != null) {
			if(GA.config != null)GA.config.debug("Config key << " + aKey + " >>:" + result);
		} else {
			if(GA.config != null)GA.config.debug("Config key << " + aKey + " >>: not found");
		}
		return result;
	}
}
