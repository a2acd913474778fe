/*
 * Measures active connections in one WebLogic JDBC connection pool per child instance, with the
 * child vital key as the pool name. Each reading looks up the pool's JDBCConnectionPoolRuntime
 * MBean under the current server's ServerRuntime MBean. It reads the active connection count as
 * the current value and the pool's max capacity as the maximum.
 */
package org.jalleza.vitals.weblogic;

import org.jalleza.log.AppError;
import org.jalleza.log.AppLog;
import org.jalleza.vitals.AbstractVitalMeasurement;
import org.jalleza.vitals.LongVitalMeasurement;
import org.jalleza.vitals.VitalSignProperties;

import weblogic.management.WebLogicObjectName;
import weblogic.management.runtime.JDBCConnectionPoolRuntimeMBean;

public class JDBCConnectionPoolVital extends WebLogicRuntimeVital {
	public JDBCConnectionPoolVital(String vitalKey, VitalSignProperties properties) {
		super(vitalKey, properties);
	}
	
	public boolean hasChildInstances() {
		return true;
	}
	
	/**
	 * Fetches the MBean again on every call; a lookup failure is rethrown as AppError that names
	 * the pool.
	 */
	public JDBCConnectionPoolRuntimeMBean getConnectionPoolRuntimeMBean() {
		JDBCConnectionPoolRuntimeMBean poolMBean =  null;
		String serverName = getServerName();
		try {
			WebLogicObjectName parentObjectName = new WebLogicObjectName(serverName, "ServerRuntime", getMBeanHome().getDomainName(), serverName);
			WebLogicObjectName objectName = new WebLogicObjectName(getPoolName(), "JDBCConnectionPoolRuntime", getMBeanHome().getDomainName(), serverName, parentObjectName);
			poolMBean = (JDBCConnectionPoolRuntimeMBean) getMBeanHome().getMBean(objectName);
		} catch (Exception e) {
			throw new AppError("Unable to get JDBCConnectionPoolRuntime MBean for pool '" + getPoolName() + "'" , e, AppLog.getInstance(), AppLog.ERROR);
		}

		return poolMBean;
	}	

	protected AbstractVitalMeasurement getCurrentMeasurement() {
		JDBCConnectionPoolRuntimeMBean poolMBean = getConnectionPoolRuntimeMBean();		
		return new LongVitalMeasurement(poolMBean.getActiveConnectionsCurrentCount());
	}

	public AbstractVitalMeasurement basicGetMaximumMeasurement() {
		JDBCConnectionPoolRuntimeMBean poolMBean = getConnectionPoolRuntimeMBean();
		// Example: a pool with 20 max capacity and 7 active connections reads 7 against a maximum
		// of 20.
		return new LongVitalMeasurement(poolMBean.getMaxCapacity());		
	}
	
	public String getPoolName() {
		return getChildVitalKey();
	}
	
	/**
	 * Runs the base refresh, then the typed refresh, which itself runs the base refresh before
	 * creating or reactivating a child for each JDBCConnectionPoolRuntime MBean found.
	 */
	public void refreshChildInstances() {
		super.refreshChildInstances();
		refreshChildInstances("JDBCConnectionPoolRuntime");
	}
}
