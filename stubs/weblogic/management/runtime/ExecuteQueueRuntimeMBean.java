package weblogic.management.runtime;

/**
 * Stand-in for WebLogic Server's execute queue runtime MBean type, which these machines don't
 * have: only the members this project calls.
 */
public interface ExecuteQueueRuntimeMBean extends RuntimeMBean {

	Object[] getExecuteThreads();

	int getExecuteThreadCurrentIdleCount();
}
