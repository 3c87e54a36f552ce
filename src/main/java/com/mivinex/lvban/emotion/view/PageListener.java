/*
 * Declares no methods; ScrollLayout only checks whether one is set.
 */
package com.mivinex.lvban.emotion.view;

public interface PageListener {
}
