/*
 * These tests start the vitals manager once and record every message logged under "org.jalleza".
 * They check the logged lines and the manager's look-ups against the vitals in vitals.properties
 * and the pool and queue entries in the weblogic.standin system properties. setUp polls until the
 * first capture cycle has logged each expected vital, or until it runs out of waits. Tests that
 * change a system property restore it in a finally block, because later tests read the same shared
 * manager.
 */
package org.jalleza.vitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The WebLogic stand-in is switched on by the system properties that the pom gives Surefire, and
 * src/test/resources/vitals.properties sets the vitals. The manager starts once, in setUp.
 */
public class VitalsManagerTest {
	protected static final String POOLS_PROPERTY = "weblogic.standin.JDBCConnectionPoolRuntime";
	/**
	 * The handler adds to this list from the capture thread while tests read it, so the list is
	 * synchronized, and loggedLine also locks it while iterating.
	 */
	protected static List messages = Collections.synchronizedList(new ArrayList());
	protected static VitalsManager manager;

	@BeforeClass
	public static void setUp() throws Exception {
		// The handler is added before the manager starts, so it records the first cycle, which the
		// capture thread runs at once; getMessage gives the raw text without formatter output.
		Logger.getLogger("org.jalleza").addHandler(new Handler() {
			public void publish(LogRecord record) {
				messages.add(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		});
		manager = VitalsManager.getInstance();
		String[] firstCycle = { "memoryInUse: ", "totalMemory: ", "executeQueueThreads.default: ", "jdbcConnectionPools.OrdersPool: ", "jdbcConnectionPools.ReportsPool: " };
		for (int i = 0; i < firstCycle.length; i++) {
			// Each prefix gets up to 100 waits of 100 ms, about 10 seconds; if the wait runs out,
			// setUp goes on and the tests fail on their own assertions.
			for (int wait = 0; wait < 100 && loggedLine(firstCycle[i], 0) == null; wait++) {
				Thread.sleep(100);
			}
		}
	}

	/**
	 * The first message from index on that starts with the prefix.
	 */
	protected static String loggedLine(String prefix, int index) {
		synchronized (messages) {
			// Starting at index lets a test skip the messages logged before its own cycle.
			for (int i = index; i < messages.size(); i++) {
				if (((String) messages.get(i)).startsWith(prefix)) {
					return (String) messages.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * The current and maximum of a vital's "key: current of maximum" line.
	 */
	protected long[] capture(String vitalKey) {
		// Captures on the test thread, apart from the capture thread. matches() needs the whole
		// line, so a vital with no maximum fails the assertion and shows its line.
		VitalSign vital = manager.getPeriodicVital(vitalKey);
		vital.captureMeasurement();
		Matcher matcher = Pattern.compile(vitalKey + ": (\\d+) of (\\d+)").matcher(vital.toString());
		assertTrue(vital.toString(), matcher.matches());
		return new long[] { Long.parseLong(matcher.group(1)), Long.parseLong(matcher.group(2)) };
	}

	@Test
	public void testStartLoadsPeriodicVitalsAndSkipsMissingClass() {
		// missingClass is left out and its failure is logged, but the manager still starts.
		assertEquals(4, manager.getPeriodicVitals().size());
		assertTrue(manager.getPeriodicVital("executeQueueThreads") != null);
		assertNull(manager.getPeriodicVital("missingClass"));
		assertTrue(loggedLine("Unable to load vitalKey 'missingClass', exception encountered", 0) != null);
	}

	@Test
	public void testStartLogsEachCollectablePeriodicVital() {
		assertTrue(loggedLine("memoryInUse: ", 0) != null);
		assertTrue(loggedLine("totalMemory: ", 0) != null);
		// The expected numbers follow the pool and queue entries that the build sets in the
		// weblogic.standin properties.
		assertEquals("executeQueueThreads.default: 3 of 15", loggedLine("executeQueueThreads.", 0));
		assertEquals("jdbcConnectionPools.OrdersPool: 4 of 20", loggedLine("jdbcConnectionPools.OrdersPool", 0));
		assertEquals("jdbcConnectionPools.ReportsPool: 1 of 5", loggedLine("jdbcConnectionPools.ReportsPool", 0));
		assertNull(loggedLine("jdbcConnectionPools: ", 0));
	}

	@Test
	public void testMemoryInUseIsUsedOfTotalHeap() {
		long[] measured = capture("memoryInUse");
		assertTrue(measured[0] > 0 && measured[0] <= measured[1]);
		assertTrue(measured[1] <= Runtime.getRuntime().maxMemory());
	}

	@Test
	public void testTotalMemoryIsTotalOfMaximumHeap() {
		long[] measured = capture("totalMemory");
		assertTrue(measured[0] > 0 && measured[0] <= measured[1]);
		assertEquals(Runtime.getRuntime().maxMemory(), measured[1]);
	}

	@Test
	public void testPoolThatLeavesIsNoLongerCaptured() {
		String pools = System.getProperty(POOLS_PROPERTY);
		// Leaves only ReportsPool, with 2 active of 5, so that OrdersPool drops out at the next
		// refresh.
		System.setProperty(POOLS_PROPERTY, "ReportsPool:2:5");
		try {
			// Messages from earlier cycles lie before this index and are not searched.
			int cycleStart = messages.size();
			// getInstance returns the running thread, and this runs one more cycle directly on the
			// test thread.
			VitalsCaptureProcessor.getInstance().captureVitals();
			assertEquals("jdbcConnectionPools.ReportsPool: 2 of 5", loggedLine("jdbcConnectionPools.", cycleStart));
			assertNull(loggedLine("jdbcConnectionPools.OrdersPool", cycleStart));
			assertNull(manager.getParentOrChildPeriodicVital("jdbcConnectionPools.OrdersPool"));
		} finally {
			System.setProperty(POOLS_PROPERTY, pools);
			// The property is restored first, so this refresh marks OrdersPool active again for
			// later tests.
			manager.getPeriodicVital("jdbcConnectionPools").refreshChildInstances();
		}
		assertEquals("OrdersPool", manager.getParentOrChildPeriodicVital("jdbcConnectionPools.OrdersPool").getChildVitalKey());
	}

	@Test
	public void testWebLogicVitalIsNotApplicableWithoutStandIn() {
		String factory = System.getProperty("java.naming.factory.initial");
		// With no initial context factory the JNDI lookup fails, so a fresh vital reports that it
		// does not apply.
		System.clearProperty("java.naming.factory.initial");
		try {
			assertFalse(VitalSign.getInstance("jdbcConnectionPools").isVitalApplicable());
		} finally {
			System.setProperty("java.naming.factory.initial", factory);
		}
	}

	@Test
	public void testRegisterMeasurementCreatesThenUpdatesAdhocVital() {
		VitalSign vital = manager.registerMeasurement("orders.placed", new LongVitalMeasurement(5));
		// There is no " of" part, because an ad hoc vital has no maximum.
		assertEquals("orders.placed: 5", vital.toString());
		assertSame(vital, manager.getAdhocVital("orders.placed"));
		assertSame(vital, manager.registerMeasurement("orders.placed", new LongVitalMeasurement(7)));
		assertEquals("orders.placed: 7", vital.toString());
	}

	@Test
	public void testRegisterVitalSignKeepsFirstVitalUnderKey() {
		VitalSign first = new VitalSign("cache.entries", new VitalSignProperties("cache.entries"));
		first.registerMeasurement(new LongVitalMeasurement(3));
		assertSame(first, manager.registerVitalSign(first));
		// The second vital under the same key is not kept: the call returns the first, whose
		// measurement of 3 remains.
		assertSame(first, manager.registerVitalSign(new VitalSign("cache.entries", new VitalSignProperties("cache.entries"))));
		assertEquals("cache.entries: 3", manager.findRegisteredVitalSign("cache.entries").toString());
	}

	@Test
	public void testLookUpsFindParentsChildrenAndAdhocVitals() {
		VitalSign pools = manager.getPeriodicVital("jdbcConnectionPools");
		VitalSign ordersPool = manager.getParentOrChildPeriodicVital("jdbcConnectionPools.OrdersPool");
		assertEquals("OrdersPool", ordersPool.getChildVitalKey());
		assertSame(manager.getPeriodicVital("memoryInUse"), manager.findRegisteredVitalSign("memoryInUse"));
		Collection all = manager.getAllPeriodicVitals();
		assertTrue(all.contains(pools) && all.contains(ordersPool));
		Collection collectable = manager.getCollectablePeriodicVitals();
		// A parent with children is listed among all periodic vitals but is not collectable; its
		// children are both.
		assertTrue(collectable.contains(ordersPool) && !collectable.contains(pools));

		VitalSign adhoc = manager.registerMeasurement("logins.failed", new LongVitalMeasurement(1));
		assertNull(manager.getPeriodicVital("logins.failed"));
		assertSame(adhoc, manager.findRegisteredVitalSign("logins.failed"));
		assertSame(adhoc, manager.getParentOrChildAdhocVital("logins.failed"));
		assertTrue(manager.getAllAdhocVitals().contains(adhoc) && manager.getCollectableAdhocVitals().contains(adhoc));
	}

	@Test
	public void testCollectableAdhocVitalsWhileAnotherThreadRegisters() throws Exception {
		Thread registrar = new Thread() {
			public void run() {
				// Each key is new, so every call adds an ad hoc vital while the loop below reads
				// the collection.
				for (int i = 0; i < 3000; i++) {
					manager.registerMeasurement("queue.depth." + i, new LongVitalMeasurement(i));
				}
			}
		};
		registrar.start();
		while (registrar.isAlive()) {
			manager.getCollectableAdhocVitals();
		}
		// The count is at least 3000 rather than exactly 3000, because other tests may register ad
		// hoc vitals first.
		assertTrue(manager.getCollectableAdhocVitals().size() >= 3000);
	}
}
