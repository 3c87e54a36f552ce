package host;

import com.mivinex.lvban.AppStart;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Host side: on a device each start of the app is a new process; Robolectric keeps one class
 * loader for all tests. Before each test builds its Application, the app gets a new process
 * (AppStart.newProcess). Registered in META-INF/services.
 */
public final class NewProcess implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		try {
			AppStart.newProcess();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
