/*
 * Keeps one registry of vital signs in two maps keyed by vital key: one for periodic vitals and
 * one for ad hoc vitals. Construction fills the periodic map from the configured keys and then
 * calls VitalsCaptureProcessor.getInstance(). Registration looks in the periodic map first, then
 * the ad hoc map, and adds a vital only when neither map holds its key. Readers can get the
 * top-level vitals, every vital with its children, or a collectable set in which a parent with
 * children is replaced by those children.
 */
package org.jalleza.vitals;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jalleza.log.AppError;
import org.jalleza.log.AppLog;

public class VitalsManager {
	
	/**
	 * Created eagerly, so the constructor and the loading of periodic vitals run once, when the
	 * class is initialized.
	 */
	protected static VitalsManager singleton = new VitalsManager();
	/**
	 * Each map is also the lock that guards access to it.
	 */
	protected Map periodicVitals;
	protected Map adhocVitals;

	protected VitalsManager() {
		periodicVitals = new HashMap();
		adhocVitals = new HashMap();
		// The maps must already exist here, because loading puts into periodicVitals.
		loadPeriodicVitals();
		VitalsCaptureProcessor.getInstance();
	}

	public static VitalsManager getInstance() {
		return singleton;
	}
	
	/**
	 * A key whose vital is not applicable, or whose creation throws anything, is logged at info
	 * level and skipped, so one bad key cannot stop the other keys or the construction of the
	 * singleton.
	 */
	protected void loadPeriodicVital(String vitalKey) {
		try {
			VitalSign vital = VitalSign.getInstance(vitalKey);
			if (vital.isVitalApplicable()) {
				putPeriodicVital(vital);
			} else {
				AppLog.info("Unable to load vitalKey '" + vitalKey + "', vital is not applicable to the current environment.");
			}
		} catch (Throwable t) {
			AppLog.info("Unable to load vitalKey '" + vitalKey + "', exception encountered: " + AppError.getStackTraceAsString(t));
		}
	}

	protected void loadPeriodicVitals() {
		Collection periodicVitalKeys = VitalSignProperties.getPeriodicVitalKeys();
		Iterator i = periodicVitalKeys.iterator();
		String vitalKey = null;
		while (i.hasNext()) {
			vitalKey = (String) i.next();
			loadPeriodicVital(vitalKey);
		}
	}

	/**
	 * A second vital with a key already in the map raises an AppError and does not replace the
	 * first; putPeriodicVital follows the same rule.
	 */
	protected void putAdhocVital(VitalSign vitalSign) {
		String vitalKey = vitalSign.getVitalKey();
		synchronized (adhocVitals) {
			if (adhocVitals.get(vitalKey) != null) {
				throw new AppError("vitalKey '" + vitalKey + "' already registered in adhoc vital collection", null, AppLog.getInstance(), AppLog.ERROR);
			}
			adhocVitals.put(vitalSign.getVitalKey(), vitalSign);
		}
	}

	public VitalSign getAdhocVital(String vitalKey) {
		synchronized (adhocVitals) {
			return (VitalSign) adhocVitals.get(vitalKey);
		}
	}
	
	public VitalSign getParentOrChildAdhocVital(String vitalKey) {
		return findParentOrChildVital(vitalKey, getAllAdhocVitals());
	}
	
	/**
	 * Does a linear scan and returns the first vital whose key equals vitalKey, or null if none
	 * does; callers pass the flattened list so that child keys can match too.
	 */
	protected VitalSign findParentOrChildVital(String vitalKey, Collection vitals) {
		VitalSign returnVital = null;

		Iterator i = vitals.iterator();
		while (i.hasNext()) {
			returnVital = (VitalSign) i.next();
			if (returnVital.getVitalKey().equals(vitalKey)) {
				return returnVital;
			}
		}

		return null;
	}

	/**
	 * Returns the map's live values view, not a copy, and holds the lock only for the call itself.
	 */
	public Collection getAdhocVitals() {
		synchronized (adhocVitals) {
			return adhocVitals.values();
		}
}
	
	public Collection getAllAdhocVitals() {
		synchronized (adhocVitals) {
			return collectAllVitals(adhocVitals);
		}
	}
	
	/**
	 * Example: a parent with two children plus one childless vital gives three entries, the two
	 * children and the childless vital, leaving the parent out.
	 */
	protected Collection siftCollectableVitals(Collection vitals) {
		Collection returnVitals = new ArrayList();
		
		VitalSign vital;
		Iterator i = vitals.iterator();
		while (i.hasNext()) {
			vital = (VitalSign) i.next();
			if (vital.hasChildInstances()) {
				returnVitals.addAll(vital.getChildInstances());
			} else {
				returnVitals.add(vital);
			}
		}	
		
		return returnVitals;
	}

	/**
	 * Keeps each parent and appends its children after it, so the same example gives four entries.
	 */
	protected Collection collectAllVitals(Map vitalMap) {
		Collection returnVitals = new ArrayList();
		
		VitalSign vital;
		Iterator i = vitalMap.values().iterator();
		while (i.hasNext()) {
			vital = (VitalSign) i.next();
			returnVitals.add(vital);
			if (vital.hasChildInstances()) {
				returnVitals.addAll(vital.getChildInstances());
			}
		}	
		
		return returnVitals;
	}

	public Collection getCollectableAdhocVitals() {
		synchronized (adhocVitals) {
			return siftCollectableVitals(getAdhocVitals());
		}
	}

	protected void putPeriodicVital(VitalSign vitalSign) {
		String vitalKey = vitalSign.getVitalKey();
		synchronized (periodicVitals) {
			if (periodicVitals.get(vitalKey) != null) {
				throw new AppError("vitalKey '" + vitalKey + "' already registered in periodic vital collection", null, AppLog.getInstance(), AppLog.ERROR);
			}
			periodicVitals.put(vitalSign.getVitalKey(), vitalSign);
		}
	}

	public VitalSign getPeriodicVital(String vitalKey) {
		synchronized (periodicVitals) {
			return (VitalSign) periodicVitals.get(vitalKey);
		}	
	}

	public VitalSign getParentOrChildPeriodicVital(String vitalKey) {
		return findParentOrChildVital(vitalKey, getAllPeriodicVitals());
	}
	
	public Collection getPeriodicVitals() {
		synchronized (periodicVitals) {
			return periodicVitals.values();
		}
	}
	
	public Collection getAllPeriodicVitals() {
		synchronized (periodicVitals) {
			return collectAllVitals(periodicVitals);
		}
	}	

	public Collection getCollectablePeriodicVitals() {
		synchronized (periodicVitals) {
			return siftCollectableVitals(getPeriodicVitals());
		}
	}
	
	public VitalSign findRegisteredVitalSign(String vitalKey) {
		VitalSign returnVitalSign = getPeriodicVital(vitalKey);
		if (returnVitalSign == null) {
			returnVitalSign = getAdhocVital(vitalKey);
		}
		
		return returnVitalSign;
	}
	
	/**
	 * Synchronized so that two threads registering one key cannot both miss the lookup; if the key
	 * is already registered, the existing vital is returned and the input is dropped.
	 */
	public synchronized VitalSign registerVitalSign(VitalSign inputVitalSign) {
		VitalSign returnVitalSign = findRegisteredVitalSign(inputVitalSign.getVitalKey());
		if (returnVitalSign == null) {
			returnVitalSign = inputVitalSign;
			if (inputVitalSign.getProperties().shouldMeasureVitalSignPeriocially()) {
				putPeriodicVital(inputVitalSign);
			} else {
				putAdhocVital(inputVitalSign);
			}
		}
		
		return returnVitalSign;
	}
	
	/**
	 * The measurement goes to whatever registerVitalSign returns, which is the existing vital if
	 * another thread registered the key first.
	 */
	public VitalSign registerMeasurement(String vitalKey, AbstractVitalMeasurement newMeasurement) {
		VitalSign returnVitalSign = findRegisteredVitalSign(vitalKey);
		if (returnVitalSign == null) {
			returnVitalSign = VitalSign.getInstance(vitalKey);
			returnVitalSign = registerVitalSign(returnVitalSign);
		}

		returnVitalSign.registerMeasurement(newMeasurement);
		
		return returnVitalSign;
	}	

	public static void main(String[] args) {

	}
}
