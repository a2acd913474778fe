package weblogic.management;

/**
 * Stand-in for WebLogic Server's MBean name, which these machines don't have: an MBean's name and
 * type, with where it lives; the parent's name is not kept.
 */
public class WebLogicObjectName {
	String name;
	String type;
	String domain;
	String location;

	public WebLogicObjectName(String name, String type, String domain, String location) {
		this(name, type, domain, location, null);
	}

	public WebLogicObjectName(String name, String type, String domain, String location, WebLogicObjectName parent) {
		this.name = name;
		this.type = type;
		this.domain = domain;
		this.location = location;
	}

	public String toString() {
		return domain + ":Name=" + name + ",Type=" + type + ",Location=" + location;
	}
}
