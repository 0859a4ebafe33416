/* Stand-in for the push SDK (com.onesignal): what a tap on a shown push did. */
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType { Opened, ActionTaken }

    public ActionType type;
    /** The id of the tapped action button; null for a tap on the notification itself. */
    public String actionID;

    OSNotificationAction(String actionID) {
        this.type = actionID == null ? ActionType.Opened : ActionType.ActionTaken;
        this.actionID = actionID;
    }
}
