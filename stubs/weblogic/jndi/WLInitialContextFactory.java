package weblogic.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import weblogic.management.MBeanHome;

/**
 * Stand-in for WebLogic Server's JNDI context factory, which these machines don't have. Its
 * context looks up only the stand-in MBeanHome, under weblogic.management.adminhome.
 */
public class WLInitialContextFactory implements InitialContextFactory {

	public Context getInitialContext(Hashtable environment) throws NamingException {
		return new InitialContext(true) {
			public Object lookup(String name) throws NamingException {
				if (!"weblogic.management.adminhome".equals(name)) {
					throw new NameNotFoundException(name);
				}
				return new MBeanHome();
			}
		};
	}
}
