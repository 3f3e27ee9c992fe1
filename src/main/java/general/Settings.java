package general;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Properties;

/**
 * Class for management of the VFinger settings.
 */
public class Settings {
	/** The value of dbFile field */
	public static String dbFile;

	/** The value of imageSource field */
	public static int imageSource;
	/**
	 * Allowed values for imageSource.
	 */
	public static final int IMAGE_SOURCE_FILE = 0;
	public static final int IMAGE_SOURCE_SCANNER = 1;

	/** The value of startupMode field */
	public static int startupMode;

	/** The value of vfMode field */
	public static int vfMode;

	/** The value of imageDpi field */
	public static int imageDpi;

	/** The value of falseAcceptanceRate field */
	public static int falseAcceptanceRate;

	/** The value of matchingSpeed field */
	public static int matchingSpeed;

	/** The value of maximalRotation field */
	public static int maximalRotation;

	/** The value of useBlockedOrientation field */
	public static boolean useBlockedOrientation;
	
	/** The value of useLowQualityImages field */
	public static boolean useLowQualityImages;

	/** The value of regParam field */
	public static String regParam;
	
	/** The value of registrationKey field */
	public static String registrationKey;

	/** The Properties object which hold all settings */
	private static Properties props = new Properties();

	/**
	 * Constructs a Settings object
	 */
	private Settings() {

	}

	/**
	 * Resets all settings to their default values.
	 */
	public static void reset() {
		// regParam defaults to "" here, while load falls back to "0" when the key is missing.
		dbFile = "vfinger.db";
		imageSource = IMAGE_SOURCE_FILE;
		startupMode = 0;
		vfMode = 0;
		imageDpi = 500;
		falseAcceptanceRate = 1;
		matchingSpeed = 1;
		maximalRotation = 180;
		useBlockedOrientation = false;
		useLowQualityImages = false;
		regParam = "";
		registrationKey = "0";
	}

	/**
	 * Saves current settings to a file.
	 * 
	 * @param fileName
	 *            The name of the settings file
	 * @throws FileNotFoundException
	 *             File not found exception
	 */
	public static void save(String fileName) throws FileNotFoundException {
		// Properties rejects null values, so every String field must be set first, for example
		// through reset or load.
		props.setProperty("dbFile", dbFile);
		props.setProperty("imageSource", Integer.toString(imageSource));
		props.setProperty("startupMode", Integer.toString(startupMode));
		props.setProperty("vfMode", Integer.toString(vfMode));
		props.setProperty("imageDpi", Integer.toString(imageDpi));
		props.setProperty("falseAcceptanceRate", Integer.toString(falseAcceptanceRate));
		props.setProperty("matchingSpeed", Integer.toString(matchingSpeed));
		props.setProperty("maximalRotation", Integer.toString(maximalRotation));
		props.setProperty("useBlockedOrientation", Boolean.toString(useBlockedOrientation));
		props.setProperty("useLowQualityImages", Boolean.toString(useLowQualityImages));
		props.setProperty("regParam", regParam);
		props.setProperty("registrationKey", registrationKey);
		// Only opening the file can throw FileNotFoundException. Errors while writing are printed
		// and not rethrown.
		FileOutputStream out = new FileOutputStream(fileName);
		try {
			props.store(out, "VFingerDemo");
			out.close();
		} catch (Exception e) {
			System.out.println("Error saving setttings - "	+ e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				// already reported or closed
			}
		}
	}

	/**
	 * Loads settings from a file.
	 * 
	 * @param fileName
	 *            The URI of the file containing settings
	 * @throws FileNotFoundException
	 *             File not found exception
	 */
	public static void load(String fileName) throws FileNotFoundException {
		// Clears the previous contents so keys missing from this file do not keep old values.
		props.clear();
		FileInputStream in = null;
		try {
			// fileName must be a file URI, not a plain path. Any failure, including a bad URI, a
			// missing file or a non-numeric value, is caught below.
			File archivo = new File( new URI( fileName));
			in = new FileInputStream( archivo);

			props.load(in);

			dbFile = props.getProperty("dbFile", "vfinger.db");
			imageSource = Integer.parseInt(props.getProperty("imageSource",
					"0"));
			startupMode = Integer.parseInt(props
					.getProperty("startupMode", "0"));
			vfMode = Integer.parseInt(props.getProperty("vfMode", "0"));
			imageDpi = Integer.parseInt(props.getProperty("imageDpi", "500"));
			falseAcceptanceRate = Integer.parseInt(props.getProperty(
					"falseAcceptanceRate", "1"));
			matchingSpeed = Integer.parseInt(props.getProperty("matchingSpeed",
					"1"));
			maximalRotation = Integer.parseInt(props.getProperty(
					"maximalRotation", "180"));
			useBlockedOrientation = Boolean.valueOf(props.getProperty(
					"useBlockedOrientation", "false"));
			useLowQualityImages = Boolean.valueOf(props.getProperty(
					"useLowQualityImages", "false"));
			regParam = props.getProperty("regParam", "0");
			registrationKey = props.getProperty("registrationKey", "0");
			in.close();
			
		} catch (Exception e) {
			// Replaces any values parsed before the failure with the defaults.
			reset();
			System.out.println( e.getMessage());
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// already closed
				}
			}
		}
		
	}
}
