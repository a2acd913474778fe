package weblogic.management.runtime;

/**
 * Stand-in for WebLogic Server's JDBC connection pool runtime MBean type, which these machines
 * don't have: only the members this project calls.
 */
public interface JDBCConnectionPoolRuntimeMBean extends RuntimeMBean {

	int getActiveConnectionsCurrentCount();

	int getMaxCapacity();
}
