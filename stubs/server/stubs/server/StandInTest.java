/*
 * Test base for the stand-in backend (StandInServer): the server runs from before a test class's
 * first test to after its last; store is its state.
 */
package stubs.server;

import org.junit.AfterClass;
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
}
