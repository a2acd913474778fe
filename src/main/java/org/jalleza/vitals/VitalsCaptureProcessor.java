package org.jalleza.vitals;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.jalleza.log.AppError;
import org.jalleza.log.AppLog;

/**
 * The one capture thread. Every vitals.captureIntervalSeconds, the first time at once, it refreshes
 * the periodic vitals' children, then captures each collectable periodic vital and logs it.
 */
public class VitalsCaptureProcessor extends Thread {
	protected static VitalsCaptureProcessor singleton;

	protected VitalsCaptureProcessor() {
		super("VitalsCaptureProcessor");
	}

	/**
	 * Creates and starts the thread on first call. It is not a daemon, so it keeps the program
	 * running.
	 */
	public static synchronized VitalsCaptureProcessor getInstance() {
		if (singleton == null) {
			singleton = new VitalsCaptureProcessor();
			singleton.start();
		}
		return singleton;
	}

	public void run() {
		while (true) {
			captureVitals();
			try {
				Thread.sleep(VitalSignProperties.getCaptureIntervalSeconds() * 1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * One cycle. A failure of one vital is logged and the others go on.
	 */
	protected void captureVitals() {
		// Taken here, not in getInstance, which runs while the manager is still being built.
		VitalsManager manager = VitalsManager.getInstance();
		VitalSign vital;
		Collection periodicVitals;
		synchronized (manager.periodicVitals) {
			periodicVitals = new ArrayList(manager.getPeriodicVitals());
		}
		Iterator i = periodicVitals.iterator();
		while (i.hasNext()) {
			vital = (VitalSign) i.next();
			try {
				vital.refreshChildInstances();
			} catch (Throwable t) {
				AppLog.info("Unable to refresh vitalKey '" + vital.getVitalKey() + "': " + AppError.getStackTraceAsString(t));
			}
		}

		i = manager.getCollectablePeriodicVitals().iterator();
		while (i.hasNext()) {
			vital = (VitalSign) i.next();
			try {
				vital.captureMeasurement();
				AppLog.info(vital.toString());
			} catch (Throwable t) {
				AppLog.info("Unable to capture vitalKey '" + vital.getVitalKey() + "': " + AppError.getStackTraceAsString(t));
			}
		}
	}
}
