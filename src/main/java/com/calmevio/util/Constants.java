/*
 * Holds the app's shared string and number keys, grouped by use: preference keys, a date pattern,
 * a permission request code and intent extra names. Enums with no constants serve only as
 * namespaces for the static fields.
 */
package com.calmevio.util;

public enum Constants
{
    /**
     * The lone semicolon declares zero enum constants, so neither this enum nor its nested ones
     * can be instantiated.
     */
    ;

    public enum SharedPreferenceKey
    {
        ;

        public static final String FCM_TOKEN = "fcm_token";

        public static final String DEVICE_ID = "device_id";

        /**
         * The stored key text differs from the field name, so existing saved data is found only
         * under this exact string.
         */
        public static final String IS_DEVICE_REGISTERED = "number_sent_to_server";

        public static final String IS_PRIVACY_POLICY_ACCEPTED = "privPolicyAccepted";

        public static final String ALLOW_TEST = "allow_test";

        public static final String SPONSOR_ID = "sponsor_id";

        public static final String CUSTOMER_ID = "customer_id";

        public static final String PRIMARY_LOCATION_ID = "primary_location_id";

        public static final String LAST_CURRENT_LOCATION = "last_location";

        public static final String PLAY_SOUND = "play_sound";

        public static final String VIBRATE_ON_NOTIFICATION = "vibrate_on_notification";

        public static final String PRIVACY_MESSAGE = "privacy_message";
    }

    public enum DateFormat
    {
        ;

        /**
         * H gives the hour of day 0 to 23 without a leading zero, so 9:05 at night prints as 21:05
         * and 9:05 in the morning as 9:05.
         */
        public static final String ALERT_DETAILS_FORMAT = "MM-dd-yyyy H:mm";
    }

    public enum PermissionCode
    {
        ;
        /**
         * Request code for the notification permission prompt.
         */
        public static final int NOTIFICATIONS = 999;
    }

    public enum IntentExtra
    {
        ;

        public static final String CUSTOMER_MESSAGE = "customer_msg";

        public static final String CREATE_NEW_LOCATION = "createNewLocation";

        public static final String UPDATE_LOCATION = "updateLocation";

        public static final String ALERT_ID = "alert_id";

        public static final String LOCATION_TYPE = "location_type";

        public static final String CUSTOMER_IMAGE = "customer_img";

        public static final String AFFECTED_LOCATIONS = "affected_location";

        public static final String ALERT_DETAILS = "alert_details";
    }

}
