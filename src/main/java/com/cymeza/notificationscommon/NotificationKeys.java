/*
 * Constants shared by the notification code. They cover payload keys read from push data maps, the
 * uninstall-tracking markers sendNotification filters out, the Unity callback method names, and a
 * few numeric codes. Several short keys repeat across groups, so one map entry can be read under
 * more than one constant.
 */
package com.cymeza.notificationscommon;

public class NotificationKeys {
    public static final String GROUP_KEY = "group";

    public static final String MESSAGE_KEY = "message";

    /**
     * NEW_DEEPLINK_KEY and OPTIMOVE_DEEPLINK_KEY share the value "dl", so both read the same map
     * entry.
     */
    public static final String NEW_DEEPLINK_KEY = "dl";
    public static final String OBJECT_DEEPLINK_KEY = "rp_json";
    public static final String DEEPLINK_KEY = "d";

    public static final String NOTIFICATION_TYPE_KEY = "t";

    public static final String NOTIFICATION_ACTION_KEY = "a";

    public static final String OPTIMOVE_DATA_KEY = "data";
    /**
     * Same value as NOTIFICATION_ACTION_KEY, so both read the same map entry.
     */
    public static final String OPTIMOVE_BODY_KEY = "a";
    public static final String OPTIMOVE_DEEPLINK_KEY = "dl";
    public static final String OPTIMOVE_TITLE_KEY = "title";
    public static final String OPTIMOVE_MESSAGE_ID_KEY = "id";
    public static final String OPTIMOVE_CUSTOM_KEY = "custom";
    public static final String OPTIMOVE_PICTURE_URL = "bicon";
    public static final String OPTIMOVE_UNITY_MESSAGE_ID_KEY = "mi";

    public static final String ATTACHMENT_KEY = "attachment";
    public static final String CLICK_ACTION_KEY = "deeplink_notification_key";

    public static final String ADJUST_KEY = "adjust_purpose";

    public static final String FIREBASE_BODY_KEY = "fb_body";
    public static final String FIREBASE_TITLE_KEY = "fb_title";
    public static final String IMAGE_URL_KEY = "r";
    public static final String NOTIFICATION_OBJECT_KEY = "o";
    public static final String FULL_DATA_KEY = "f";
    public static final String NOTIFICATION_CLICK_FLAG_KEY = "c";

    public static final String SMALL_ICON_KEY = "ic_notifications_small";
    public static final String BIG_ICON_KEY = "ic_notifications";

    public static final String SOUND_KEY = "sound";
    public static final String NOTIFICATION_TITLE_KEY = "notification_title";
    /**
     * sendNotification compares this against the value stored under ADJUST_KEY; it is not used as
     * a key itself.
     */
    public static final String ADJUST_UNINSTALL_DETECTION = "uninstall detection";
    /**
     * Used as a key: sendNotification only checks for its presence, whatever the value.
     */
    public static final String APPSFLYER_UNINSTALL_TRACKING = "af-uinstall-tracking";

    public static final String NOTIFICATION_ROOT_KEY = "pl";

    public static final Integer NOTIFICATION_TOOL_TYPE_KEY = 305;

    public static final String SCHEDULE_NOTIFICATION_ID_LIST_KEY = "savedLocalIds";

    /**
     * Same values as the private callback names in PushNotificationsApi, which uses its own copies
     * rather than these.
     */
    public static final String TOKEN_RECEIVED = "OnTokenReceivedCallback";
    public static final String NOTIFICATION_RECEIVED = "OnNotificationReceivedCallback";
    public static final String NOTIFICATION_RECEIVED_WHILE_IN_GAME = "OnNotificationReceivedWhileInGameCallback";

    public static final Integer OPTIMOVE_TOOL_TYPE_KEY = 306;
    public static final Integer OPTIMOVE_PAYLOAD_TYPE_KEY = 4;
    public static final String OPTIMOVE_MESSAGE_KEY = "k.message";
    public static final String OPTIMOVE_CONTENT_KEY = "alert";

    public static final String DEFAULT_NOTIFICATION_IMAGE_KEY = "default_notification_image";
}
