/*
 * Names the two kinds of location change: current and offline.
 */
package com.calmevio.eventbuses;

public enum EventName {
    CURRENT_LOCATION_UPDATED, OFFLINE_LOCATION_UPDATED
}
