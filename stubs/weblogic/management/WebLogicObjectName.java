package weblogic.management;

/**
 * Stand-in for WebLogic Server's MBean name, which these machines don't have: an MBean's name and
 * type, with where it lives.
 */
public class WebLogicObjectName {
	String name;
	String type;
	String domain;
	String location;
	WebLogicObjectName parent;

	public WebLogicObjectName(String name, String type, String domain, String location) {
		this(name, type, domain, location, null);
	}

	public WebLogicObjectName(String name, String type, String domain, String location, WebLogicObjectName parent) {
		this.name = name;
		this.type = type;
		this.domain = domain;
		this.location = location;
		this.parent = parent;
	}

	public String toString() {
		return domain + ":Name=" + name + ",Type=" + type + ",Location=" + location;
	}
}
