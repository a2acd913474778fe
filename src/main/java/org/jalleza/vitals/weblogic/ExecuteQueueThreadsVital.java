/*
 * Measures busy threads in one WebLogic execute queue per child instance, with the child vital key
 * as the queue name. Each reading looks up that queue's ExecuteQueueRuntime MBean under the
 * current server's ServerRuntime MBean, and the maximum is the queue's thread count. Refreshing
 * creates or reactivates one child for each ExecuteQueueRuntime MBean the home reports.
 */
package org.jalleza.vitals.weblogic;

import org.jalleza.log.AppError;
import org.jalleza.log.AppLog;
import org.jalleza.vitals.AbstractVitalMeasurement;
import org.jalleza.vitals.LongVitalMeasurement;
import org.jalleza.vitals.VitalSignProperties;

import weblogic.management.WebLogicObjectName;
import weblogic.management.runtime.ExecuteQueueRuntimeMBean;

public class ExecuteQueueThreadsVital extends WebLogicRuntimeVital {

	public ExecuteQueueThreadsVital(String vitalKey, VitalSignProperties properties) {
		super(vitalKey, properties);
	}

	public boolean hasChildInstances() {
		return true;
	}
	
	public String getQueueName() {
		return getChildVitalKey();
	}
	
	/**
	 * Builds the object names and performs the lookup again on every call, with no caching; any
	 * failure is rethrown as AppError.
	 */
	public ExecuteQueueRuntimeMBean getExecuteQueueRuntimeMBean() {
		ExecuteQueueRuntimeMBean executeQueueMBean = null;
		String serverName = getServerName();
		try {
			WebLogicObjectName parentObjectName = new WebLogicObjectName(serverName, "ServerRuntime", getMBeanHome().getDomainName(), serverName);
			WebLogicObjectName objectName = new WebLogicObjectName(getQueueName(), "ExecuteQueueRuntime", getMBeanHome().getDomainName(), serverName, parentObjectName);
			executeQueueMBean = (ExecuteQueueRuntimeMBean) getMBeanHome().getMBean(objectName);
		} catch (Exception e) {
			throw new AppError("Unable to get ExecuteQueue MBean", e, AppLog.getInstance(), AppLog.ERROR);
		}

		return executeQueueMBean;
	}
	
	protected AbstractVitalMeasurement getCurrentMeasurement() {
		// Example: 15 threads with 12 idle gives 3 busy; the MBean is fetched twice, so the two
		// counts come from separate lookups.
		return new LongVitalMeasurement(getExecuteQueueRuntimeMBean().getExecuteThreads().length - getExecuteQueueRuntimeMBean().getExecuteThreadCurrentIdleCount());
	}

	public AbstractVitalMeasurement basicGetMaximumMeasurement() {
		return new LongVitalMeasurement(getExecuteQueueRuntimeMBean().getExecuteThreads().length);
	}
		
	public void refreshChildInstances() {
		super.refreshChildInstances();
		refreshChildInstances("ExecuteQueueRuntime");
	}
}
