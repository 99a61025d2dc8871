// Stand-in for the Braze SDK's user profile: the attributes the app sets, kept in memory.
package com.braze;

import com.braze.enums.Gender;
import com.braze.enums.Month;
import com.braze.enums.NotificationSubscriptionType;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Attributes are only held in memory in this stub; the Braze SDK sends them on to its servers.
 */
public class BrazeUser {
    private final String userId;
    private String firstName;
    private String lastName;
    private String email;
    private String phoneNumber;
    private Gender gender;
    private String dateOfBirth;
    private NotificationSubscriptionType emailNotificationSubscriptionType;
    private NotificationSubscriptionType pushNotificationSubscriptionType;
    private final Set<String> subscriptionGroups = new LinkedHashSet<>();

    BrazeUser(String userId) {
        this.userId = userId;
    }

    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }

    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

    public Gender getGender() { return gender; }
    public void setGender(Gender gender) { this.gender = gender; }

    /** Stored as year-month-day, e.g. 1990-07-04. */
    public void setDateOfBirth(int year, Month month, int day) {
        dateOfBirth = String.format(java.util.Locale.ROOT, "%04d-%02d-%02d", year, month.ordinal() + 1, day);
    }

    public void setEmailNotificationSubscriptionType(NotificationSubscriptionType type) {
        emailNotificationSubscriptionType = type;
    }

    public NotificationSubscriptionType getPushNotificationSubscriptionType() { return pushNotificationSubscriptionType; }
    public void setPushNotificationSubscriptionType(NotificationSubscriptionType type) {
        pushNotificationSubscriptionType = type;
    }

    public void addToSubscriptionGroup(String groupId) { subscriptionGroups.add(groupId); }
    public void removeFromSubscriptionGroup(String groupId) { subscriptionGroups.remove(groupId); }
}
