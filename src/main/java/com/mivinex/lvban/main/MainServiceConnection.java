/*
 * Passes Android's bind callbacks on to MainModel. On connect it sets isBound and the LocalBinder,
 * then registers MainModel's listeners. On disconnect it clears both, so every call that MainModel
 * guards by isBound does nothing.
 */
package com.mivinex.lvban.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.service.LocalBinder;

final class MainServiceConnection implements ServiceConnection {

	final MainModel mainModel;

	MainServiceConnection(MainModel mainModel) {
		super();
		this.mainModel = mainModel;
	}

	@Override
	public final void onServiceConnected(ComponentName name,
			IBinder binder) {
		this.mainModel.isBound = true;
		// Throws ClassCastException unless the service returns a LocalBinder.
		this.mainModel.service = ((LocalBinder) binder);
		Logger.logInfo("MainModel", "--------onServiceConnected--------");
		this.mainModel.registerServiceListeners();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.mainModel.isBound = false;
		this.mainModel.service = null;
		Logger.logInfo("MainModel", "--------onServiceDisconnected--------");
	}
}
