package weblogic.management;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.management.InstanceNotFoundException;

import weblogic.management.runtime.ExecuteQueueRuntimeMBean;
import weblogic.management.runtime.JDBCConnectionPoolRuntimeMBean;

/**
 * Stand-in for WebLogic Server's MBean home, which these machines don't have. Its runtime MBeans
 * of a type are read, at each call, from the system property weblogic.standin.<type> as
 * comma-separated "name:number:number" entries: pool:active connections:max capacity for
 * JDBCConnectionPoolRuntime, queue:threads:idle threads for ExecuteQueueRuntime.
 */
public class MBeanHome {

	public String getDomainName() {
		return "standin";
	}

	public Set getMBeansByType(String type) {
		Set mbeans = new HashSet();
		String entries = System.getProperty("weblogic.standin." + type, "").trim();
		if (entries.length() > 0) {
			String[] entry;
			String[] list = entries.split(",");
			for (int i = 0; i < list.length; i++) {
				entry = list[i].trim().split(":");
				mbeans.add(new StandInRuntimeMBean(entry[0], Integer.parseInt(entry[1]), Integer.parseInt(entry[2])));
			}
		}
		return mbeans;
	}

	/**
	 * Throws InstanceNotFoundException when the server has no MBean of that name and type.
	 */
	public Object getMBean(WebLogicObjectName objectName) throws InstanceNotFoundException {
		StandInRuntimeMBean mbean;
		Iterator i = getMBeansByType(objectName.type).iterator();
		while (i.hasNext()) {
			mbean = (StandInRuntimeMBean) i.next();
			if (mbean.getName().equals(objectName.name)) {
				return mbean;
			}
		}
		throw new InstanceNotFoundException(objectName.toString());
	}

	static class StandInRuntimeMBean implements ExecuteQueueRuntimeMBean, JDBCConnectionPoolRuntimeMBean {
		String name;
		int first;
		int second;

		StandInRuntimeMBean(String name, int first, int second) {
			this.name = name;
			this.first = first;
			this.second = second;
		}

		public String getName() {
			return name;
		}

		public Object[] getExecuteThreads() {
			return new Object[first];
		}

		public int getExecuteThreadCurrentIdleCount() {
			return second;
		}

		public int getActiveConnectionsCurrentCount() {
			return first;
		}

		public int getMaxCapacity() {
			return second;
		}
	}
}
