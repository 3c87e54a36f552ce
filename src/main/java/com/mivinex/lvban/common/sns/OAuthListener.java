package com.mivinex.lvban.common.sns;

import android.os.Bundle;

/**
 * Callback for a successful authorization.
 * 
 */
public interface OAuthListener {
	void onComplete(Bundle values);
}
