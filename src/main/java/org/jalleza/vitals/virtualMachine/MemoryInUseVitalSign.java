/*
 * Measures heap in use as the current total heap minus free heap, and reports the current total
 * heap as the maximum.
 */
package org.jalleza.vitals.virtualMachine;

import org.jalleza.vitals.AbstractVitalMeasurement;
import org.jalleza.vitals.LongVitalMeasurement;
import org.jalleza.vitals.VitalSign;
import org.jalleza.vitals.VitalSignProperties;

public class MemoryInUseVitalSign extends VitalSign {
	
	public MemoryInUseVitalSign(String vitalKey, VitalSignProperties properties) {
		super(vitalKey, properties);
	}
	
	protected AbstractVitalMeasurement getCurrentMeasurement() {
		// Example: a 256 MB total with 100 MB free gives 156 MB in use.
		return new LongVitalMeasurement(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
	}

	public AbstractVitalMeasurement basicGetMaximumMeasurement() {
		return new LongVitalMeasurement(Runtime.getRuntime().totalMemory());
	}

}
