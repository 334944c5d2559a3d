/*
 * Keeps one shared list of listeners and passes a display-name string to each of them. Callers get
 * the shared instance through getInstance, register or unregister a listener, and then call
 * sendBroadCast. sendBroadCast calls mailInfoEdit on every listener registered at that moment.
 */
package com.priderio.shequpro.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MailInfoEditListenerManager {
    /**
     * Because this is a copy-on-write list, a listener can unregister itself inside mailInfoEdit
     * without breaking the loop in sendBroadCast, since that loop walks a snapshot.
     */
    private List<MailInfoEditListener> iListenerList = new CopyOnWriteArrayList<>();

    public static MailInfoEditListenerManager listenerManager = null;

    /**
     * Creates the instance on the first call and returns the same object afterwards, unless the
     * public field is reassigned.
     */
    public static MailInfoEditListenerManager getInstance() {
        if (listenerManager == null) {
            listenerManager = new MailInfoEditListenerManager();
        }
        return listenerManager;
    }

    public void registerListtener(MailInfoEditListener listener) {
        iListenerList.add(listener);
    }

    public void unRegisterListener(MailInfoEditListener listener) {
        iListenerList.remove(listener);
    }

    public void sendBroadCast(String dispName) {
        for (MailInfoEditListener listener : iListenerList) {
            listener.mailInfoEdit(dispName);
        }
    }

    public interface MailInfoEditListener {
        void mailInfoEdit(String dispName);
    }
}
