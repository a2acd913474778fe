package org.jalleza.vitals;

/**
 * One measurement of a vital. It prints as its value, for example "4".
 */
public abstract class AbstractVitalMeasurement {

	public abstract String toString();
}
