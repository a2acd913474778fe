/*
 * Wraps a long so that a vital prints it in decimal; for example, 4 prints as "4".
 */
package org.jalleza.vitals;

public class LongVitalMeasurement extends AbstractVitalMeasurement {
	protected long value;

	public LongVitalMeasurement(long value) {
		this.value = value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
