// Stand-in for the Braze SDK's subscription states.
package com.braze.enums;

/**
 * Lacks the SDK's SUBSCRIBED state.
 */
public enum NotificationSubscriptionType { OPTED_IN, UNSUBSCRIBED }
