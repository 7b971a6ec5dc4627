/*
 * Three delivery modes, plus a static handle on the shared NotificationHelper.
 */
package app.media2;

public enum DeliveryMode {

    Realtime,

    Message,

    Unknown;

    public static final NotificationHelper factory = NotificationHelper.INSTANCE;
}
