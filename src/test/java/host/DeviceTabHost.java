package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host side: Robolectric's default TabHost shadow (and its TabSpec shadow) keeps tabs in a list of
 * its own and puts no tab views in the TabWidget; on a device the framework's TabHost does. These
 * shadows implement nothing, so the framework's TabHost runs (registered in
 * robolectric.properties).
 */
@Implements(TabHost.class)
public class DeviceTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
