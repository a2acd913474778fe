package org.jalleza.vitals;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import org.jalleza.log.AppError;
import org.jalleza.log.AppLog;

/**
 * The settings of one vital key, read once from the classpath resource vitals.properties.
 * <vitalKey>.class names the VitalSign class (a plain VitalSign when absent), and
 * <vitalKey>.periodic=true has the capture thread measure it every vitals.captureIntervalSeconds.
 */
public class VitalSignProperties {
	public static final String RESOURCE_NAME = "vitals.properties";
	public static final String PERIODIC_SUFFIX = ".periodic";

	protected static Properties properties = loadProperties();
	protected String vitalKey;

	public VitalSignProperties(String vitalKey) {
		this.vitalKey = vitalKey;
	}

	protected static Properties loadProperties() {
		Properties loaded = new Properties();
		try {
			InputStream in = VitalSignProperties.class.getClassLoader().getResourceAsStream(RESOURCE_NAME);
			try {
				loaded.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new AppError("Unable to read " + RESOURCE_NAME + " from the classpath", e, AppLog.getInstance(), AppLog.ERROR);
		}

		return loaded;
	}

	/**
	 * The keys whose <vitalKey>.periodic is true.
	 */
	public static Collection getPeriodicVitalKeys() {
		Collection vitalKeys = new ArrayList();
		String vitalKey;
		String name;
		Iterator i = properties.keySet().iterator();
		while (i.hasNext()) {
			name = (String) i.next();
			if (name.endsWith(PERIODIC_SUFFIX)) {
				vitalKey = name.substring(0, name.length() - PERIODIC_SUFFIX.length());
				if (new VitalSignProperties(vitalKey).shouldMeasureVitalSignPeriocially()) {
					vitalKeys.add(vitalKey);
				}
			}
		}

		return vitalKeys;
	}

	/**
	 * 60 seconds when vitals.captureIntervalSeconds is unset.
	 */
	public static long getCaptureIntervalSeconds() {
		return Long.parseLong(properties.getProperty("vitals.captureIntervalSeconds", "60").trim());
	}

	public String getVitalSignClassName() {
		return properties.getProperty(vitalKey + ".class", VitalSign.class.getName()).trim();
	}

	public boolean shouldMeasureVitalSignPeriocially() {
		return Boolean.valueOf(properties.getProperty(vitalKey + PERIODIC_SUFFIX)).booleanValue();
	}
}
