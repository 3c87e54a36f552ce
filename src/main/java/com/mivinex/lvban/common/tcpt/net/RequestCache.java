/*
 * Keeps two static maps keyed by request id: pending requests waiting for a reply, and requests
 * queued for a retry. Loading the class starts a daemon Timer that runs CacheCleanTask every
 * second. That task first resends retry entries older than 10 s. It then times out pending entries
 * older than 30 s: it reports TIME_OUT_EXCEPT to TravelerClient.sPacketListener and schedules
 * their removal 60 s later on the same timer.
 */
package com.mivinex.lvban.common.tcpt.net;

import com.mivinex.lvban.common.tcpt.net.object.ExceptionMessage;
import com.mivinex.lvban.common.tcpt.net.object.ExceptionTypeE;
import com.mivinex.lvban.common.tcpt.net.object.PacketHolder;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class RequestCache {
	static ConcurrentHashMap<Long, PacketHolder> pendingRequests = null;
	static ConcurrentHashMap<Long, PacketHolder> retryRequests = null;

	private static Timer cleanupTimer = null;

	static {
		synchronized (RequestCache.class) {
			if (pendingRequests == null) {
				pendingRequests = new ConcurrentHashMap<Long, PacketHolder>();
			}
			if (retryRequests == null) {
				retryRequests = new ConcurrentHashMap<Long, PacketHolder>();
			}
			if (cleanupTimer == null) {
				cleanupTimer = new Timer(true);
				// The first run starts at once, with a 1000 ms delay between runs; as a daemon,
				// the timer does not keep the JVM alive.
				cleanupTimer.schedule(new CacheCleanTask(), new Date(), 1000L);
			}
		}
	}

	static void cleanRetryRequests() {
		if (retryRequests != null && retryRequests.size() > 0) {
			// ConcurrentHashMap iterators are weakly consistent, so removeRetry can delete entries
			// during this loop without ConcurrentModificationException.
			Iterator iter = retryRequests.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Long id = (Long) entry.getKey();
				PacketHolder holder = (PacketHolder) entry.getValue();
				long nowTS = System.currentTimeMillis();
				if ((holder != null)
						&& (nowTS - holder.getTimestamp() > 1000 * 10)) {
					try {
						new DeliverHelper().deliver(holder.getPacket());
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The entry is removed even when delivery throws, so this loop resends
						// each entry only once.
						removeRetry(id);
					}
				}
			}
		}
	}

	public static final void addPending(long id, PacketHolder holder) {
		pendingRequests.put(id, holder);
	}

	public static final boolean removePending(long id) {
		synchronized (RequestCache.class) {
			// Returns true only when an entry for the id was present.
			return pendingRequests.remove(id) != null;
		}

	}

	static void cleanPendingRequests() {
		// Clean pending requests
		if (pendingRequests != null && pendingRequests.size() > 0) {
			Iterator iter = pendingRequests.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Long id = (Long) entry.getKey();
				PacketHolder holder = (PacketHolder) entry.getValue();
				long nowTS = System.currentTimeMillis();
				// Holders in state 1 are skipped.
				if ((holder != null)
						&& (holder.getState() != 1)
						&& (nowTS - holder.getTimestamp() > 1000 * 30)) {
					try {
						holder.markReceived();
						ExceptionMessage em = new ExceptionMessage(holder
								.getPacket().getHead().getFID(), id,
								ExceptionTypeE.TIME_OUT_EXCEPT, null);

						TravelerClient.sPacketListener.onException(em);

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// This removes only the retry copy; the pending entry stays until
						// RequestExpireTask runs 60 s later.
						removeRetry(id);
						// The delayed removal runs on the shared daemon cleanup timer.
						cleanupTimer.schedule(new RequestExpireTask(id), 60000L);
					}
				}
			}
		}
	}

	public static final void addRetry(long id, PacketHolder holder) {
		retryRequests.put(id, holder);
	}

	public static final boolean removeRetry(long id) {
		synchronized (RequestCache.class) {
			return retryRequests.remove(id) != null;
		}

	}
}
