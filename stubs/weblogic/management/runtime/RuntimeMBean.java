package weblogic.management.runtime;

/**
 * Stand-in for WebLogic Server's runtime MBean type, which these machines don't have: only the
 * member this project calls.
 */
public interface RuntimeMBean {

	String getName();
}
