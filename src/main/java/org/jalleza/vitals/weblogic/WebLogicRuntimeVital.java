/*
 * Base for vitals read from WebLogic runtime MBeans. It takes the server name from the
 * weblogic.Name system property and gets the MBean home lazily through JNDI. It builds child
 * instances from the MBeans of a given type. Subclasses build object names from the server name
 * and the home, and pass their MBean type to refreshChildInstances.
 */
package org.jalleza.vitals.weblogic;

import java.util.Iterator;
import java.util.Set;

import javax.naming.InitialContext;

import org.jalleza.log.AppError;
import org.jalleza.log.AppLog;
import org.jalleza.vitals.VitalSign;
import org.jalleza.vitals.VitalSignProperties;

import weblogic.management.MBeanHome;
import weblogic.management.runtime.RuntimeMBean;

public class WebLogicRuntimeVital extends VitalSign {
	public static final String WEBLOGIC_SERVER_NAME_PROPERTY = "weblogic.Name";
	
	/**
	 * Null until the first successful lookup, then reused for every later call.
	 */
	protected MBeanHome mbeanHome;
	
	public WebLogicRuntimeVital(String vitalKey, VitalSignProperties properties) {
		super(vitalKey, properties);
	}
	
	public String getServerName() {
		return System.getProperty(WEBLOGIC_SERVER_NAME_PROPERTY);
	}

	public MBeanHome getMBeanHome() {
		if (mbeanHome == null) {
			try {
				mbeanHome = (MBeanHome) (new InitialContext()).lookup("weblogic.management.adminhome");
			} catch (Exception e) {
				throw new AppError("Unable to get WebLogic MBeanHome", e, AppLog.getInstance(), AppLog.ERROR);
			}
		}

		return mbeanHome;
	}
	
	/**
	 * VitalsManager loads a periodic vital only when this returns true, so an exception during the
	 * lookup keeps the vital out instead of propagating.
	 */
	public boolean isVitalApplicable() {
		try {
			return getMBeanHome() != null;
		} catch (Exception e) {
			return false;
		}
	}
	
	protected void refreshChildInstance(String childVitalKey) {
		VitalSign childVital = findOrCreateChildInstance(childVitalKey);		
		childVital.setIsActiveFlag(true);
	}
	
	public void refreshChildInstances(String runtimeMBeanType) {
		super.refreshChildInstances();
		try {
			MBeanHome home = getMBeanHome();
			// The name of each MBean of this type becomes a child vital key; that child is found
			// or created, then flagged active.
			Set runtimeMBeans = home.getMBeansByType(runtimeMBeanType);
			Iterator i = runtimeMBeans.iterator();
			while (i.hasNext()) {
				RuntimeMBean runtimeMBean = (RuntimeMBean) i.next();
				refreshChildInstance(runtimeMBean.getName());				
			}
		} catch (Exception e) {
			throw new AppError("Unable to get " + runtimeMBeanType + " MBeans to refresh child instances", e, AppLog.getInstance(), AppLog.ERROR);
		}
	}
}
