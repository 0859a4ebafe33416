/*
 * Stand-in for the push SDK (com.onesignal): not the real SDK, only the members that this app
 * calls. It keeps the handlers that the application registers and hands each push to them.
 */
package com.onesignal;

public class OneSignal {
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    private static NotificationOpenedHandler openedHandler;
    private static NotificationReceivedHandler receivedHandler;

    public static void setNotificationOpenedHandler(NotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    public static void setNotificationReceivedHandler(NotificationReceivedHandler handler) {
        receivedHandler = handler;
    }

    static void received(OSNotification notification) {
        if (receivedHandler != null) receivedHandler.notificationReceived(notification);
    }

    static void opened(OSNotificationOpenResult result) {
        if (openedHandler != null) openedHandler.notificationOpened(result);
    }
}
