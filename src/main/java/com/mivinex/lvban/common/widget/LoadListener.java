package com.mivinex.lvban.common.widget;

/**
 * Told which entry of a popup list or menu the user picked.
 */
public interface LoadListener {
	void onSelected(int id);
}
