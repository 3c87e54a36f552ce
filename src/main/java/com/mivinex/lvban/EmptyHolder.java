/*
 * Declares a final class with no fields or methods, only an empty declaration.
 */
package com.mivinex.lvban;

public final class EmptyHolder {
	;
}
