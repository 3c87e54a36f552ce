package com.mivinex.lvban.common.tcpt.net;

import com.mivinex.lvban.common.logging.Logger;

/**
 * Holds the current {@link Session}. Use SessionManager.getInstance() to get
 * the SessionManager instance.
 * 
 */
public class SessionManager {

    /**
     * The singleton instance.
     */
    private static SessionManager instance = null;

    /**
     * The current session.
     */
    private Session session;

    private SessionManager() {
    }

    /**
     * Return the SessionManager instance.
     * 
     * @return the SessionManager instance.
     */
    public static final SessionManager getInstance() {
        // The lock ensures that concurrent first calls create exactly one instance.
        synchronized (SessionManager.class) {
            if (instance == null) {
                instance = new SessionManager();
            }
        }
        return instance;
    }

    /**
     * Close a session.
     * 
     * @param session
     *            the session.
     */
    public static void removeSession(Session session) {
        Logger.verbose("NET", "SessionManager-remove, session : " + session);
        if (session != null) {
            session.close();
        }
        getInstance().saveSession(null);
    }

    /**
     * Save the current session.
     * 
     * @param session
     *            the session.
     */
    public final void saveSession(Session session) {
        Logger.verbose("NET", "SessionManager-save, session : " + session);
        this.session = session;
    }

    /**
     * 获取一个session.
     * 
     * @return Session
     */
    public final Session getSession() {
        Logger.verbose("NET", "SessionManager-getSession, session : " + session);
        return session;
    }
}
