/*
 * Wraps one string of notification data as an event payload.
 */
package com.calmevio.eventbuses;

public class NotificationEvent {

    public String data;

    public NotificationEvent(String data){
        this.data = data;
    }
}
