package com.mivinex.plugin.statistics.service;

import android.os.Binder;

/**
 * The binder MivinexService returns; MivinexAgent keeps it while bound.
 */
public final class ServiceBinder extends Binder {
}
