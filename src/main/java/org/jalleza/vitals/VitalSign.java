package org.jalleza.vitals;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jalleza.log.AppError;
import org.jalleza.log.AppLog;

/**
 * A vital measured by its callers, and the base of the vitals that measure themselves. It prints
 * as "key: current of maximum", or "key: current" when it has no maximum.
 */
public class VitalSign {
	protected String vitalKey;
	protected VitalSignProperties properties;
	protected String childVitalKey;
	protected boolean isActive = true;
	protected Map childInstances = new LinkedHashMap();
	protected AbstractVitalMeasurement currentMeasurement;
	protected AbstractVitalMeasurement maximumMeasurement;

	public VitalSign(String vitalKey, VitalSignProperties properties) {
		this.vitalKey = vitalKey;
		this.properties = properties;
	}

	/**
	 * Creates the class that the key's properties name. Any failure is rethrown as AppError.
	 */
	public static VitalSign getInstance(String vitalKey) {
		VitalSignProperties properties = new VitalSignProperties(vitalKey);
		return newInstance(properties.getVitalSignClassName(), vitalKey, properties);
	}

	protected static VitalSign newInstance(String className, String vitalKey, VitalSignProperties properties) {
		try {
			return (VitalSign) Class.forName(className).getConstructor(new Class[] { String.class, VitalSignProperties.class }).newInstance(new Object[] { vitalKey, properties });
		} catch (Exception e) {
			throw new AppError("Unable to create vital '" + vitalKey + "' of class '" + className + "'", e, AppLog.getInstance(), AppLog.ERROR);
		}
	}

	public String getVitalKey() {
		return vitalKey;
	}

	public VitalSignProperties getProperties() {
		return properties;
	}

	/**
	 * Null on a parent; on a child, its own part of the key, such as the pool name.
	 */
	public String getChildVitalKey() {
		return childVitalKey;
	}

	public boolean isVitalApplicable() {
		return true;
	}

	public boolean hasChildInstances() {
		return false;
	}

	public void setIsActiveFlag(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Made on first sight as the same class, keyed "<parent key>.<childVitalKey>" with the parent's
	 * properties, and kept.
	 */
	public VitalSign findOrCreateChildInstance(String childVitalKey) {
		synchronized (childInstances) {
			VitalSign child = (VitalSign) childInstances.get(childVitalKey);
			if (child == null) {
				child = newInstance(getClass().getName(), vitalKey + "." + childVitalKey, properties);
				child.childVitalKey = childVitalKey;
				childInstances.put(childVitalKey, child);
			}
			return child;
		}
	}

	/**
	 * Marks every child inactive. Subclasses then mark the children that are still present active.
	 */
	public void refreshChildInstances() {
		synchronized (childInstances) {
			Iterator i = childInstances.values().iterator();
			while (i.hasNext()) {
				((VitalSign) i.next()).setIsActiveFlag(false);
			}
		}
	}

	/**
	 * The active children.
	 */
	public Collection getChildInstances() {
		Collection activeChildren = new ArrayList();
		synchronized (childInstances) {
			VitalSign child;
			Iterator i = childInstances.values().iterator();
			while (i.hasNext()) {
				child = (VitalSign) i.next();
				if (child.isActive) {
					activeChildren.add(child);
				}
			}
		}

		return activeChildren;
	}

	/**
	 * By default the last registered measurement.
	 */
	protected AbstractVitalMeasurement getCurrentMeasurement() {
		return currentMeasurement;
	}

	/**
	 * By default none.
	 */
	public AbstractVitalMeasurement basicGetMaximumMeasurement() {
		return null;
	}

	public synchronized void registerMeasurement(AbstractVitalMeasurement measurement) {
		currentMeasurement = measurement;
	}

	/**
	 * Registers the current measurement and keeps the maximum beside it.
	 */
	public void captureMeasurement() {
		AbstractVitalMeasurement current = getCurrentMeasurement();
		AbstractVitalMeasurement maximum = basicGetMaximumMeasurement();
		synchronized (this) {
			registerMeasurement(current);
			maximumMeasurement = maximum;
		}
	}

	public synchronized String toString() {
		if (maximumMeasurement == null) {
			return vitalKey + ": " + currentMeasurement;
		}
		return vitalKey + ": " + currentMeasurement + " of " + maximumMeasurement;
	}
}
