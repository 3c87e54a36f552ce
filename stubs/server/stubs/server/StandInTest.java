/*
 * Test base for the stand-in backend (StandInServer): the server runs from before a test class's
 * first test to after its last (StandInTest.Fresh: each test begins with its state empty); store is
 * its state.
 */
package stubs.server;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

public abstract class StandInTest {

	protected static Store store;

	@BeforeClass
	public static void startStandIn() throws Exception {
		store = StandInServer.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandInServer.stop();
	}

	/** A test class whose tests each begin with the stand-in's state empty. */
	public abstract static class Fresh extends StandInTest {

		@Before
		public void freshStandIn() throws Exception {
			StandInServer.stop();
			store = StandInServer.start();
		}
	}
}
