/*
 * Measures the heap the JVM currently holds, against the ceiling it may grow to.
 */
package org.jalleza.vitals.virtualMachine;

import org.jalleza.vitals.AbstractVitalMeasurement;
import org.jalleza.vitals.LongVitalMeasurement;
import org.jalleza.vitals.VitalSign;
import org.jalleza.vitals.VitalSignProperties;

public class TotalMemory extends VitalSign {

	public TotalMemory(String vitalKey, VitalSignProperties properties) {
		super(vitalKey, properties);
	}

	protected AbstractVitalMeasurement getCurrentMeasurement() {
		return new LongVitalMeasurement(Runtime.getRuntime().totalMemory());
	}

	public AbstractVitalMeasurement basicGetMaximumMeasurement() {
		// maxMemory returns Long.MAX_VALUE when the runtime has no inherent limit.
		return new LongVitalMeasurement(Runtime.getRuntime().maxMemory());
	}

}
