/*
 * Stand-in for the Facebook Android SDK's FacebookSdk (com.facebook), which needs Facebook's
 * servers. It also holds what stands in for Facebook's side: the user signed in to Facebook on
 * this device (set by a run or a test; none means every login is cancelled) and an error that the
 * next login or dialog reports instead of its result.
 */
package com.facebook;

import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public final class FacebookSdk {
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);
    private static User user;
    private static String nextError;

    /** The Facebook user, and what they do through the dialogs. */
    public static final class User {
        public final String id;
        public final String name;
        public final String email;
        public final String businessToken;
        public final String pictureUrl;
        /** Friends as {id, name} pairs. */
        public final String[][] friends;
        /** The users whose game requests this user has received, as {id, name} pairs. */
        public final String[][] invitedBy;
        /** Links shared through the share dialog, oldest first. */
        public final List<String> sharedLinks = new ArrayList<>();
        /** Game requests sent through the game request dialog, oldest first. */
        public final List<GameRequestContent> sentRequests = new ArrayList<>();

        User(String id, String name, String email, String businessToken, String pictureUrl,
             String[][] friends, String[][] invitedBy) {
            this.id = id;
            this.name = name;
            this.email = email;
            this.businessToken = businessToken;
            this.pictureUrl = pictureUrl;
            this.friends = friends == null ? new String[0][] : friends;
            this.invitedBy = invitedBy == null ? new String[0][] : invitedBy;
        }
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    public static boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        return loggingBehaviors.contains(behavior);
    }

    /** Signs this user in to Facebook on the device. friends and invitedBy hold {id, name} pairs (null = none). */
    public static User setTestUser(String id, String name, String email, String businessToken, String pictureUrl,
                                   String[][] friends, String[][] invitedBy) {
        user = new User(id, name, email, businessToken, pictureUrl, friends, invitedBy);
        return user;
    }

    /** Signs out: no user, no pending error, no current token or profile. */
    public static void clearTestUser() {
        user = null;
        nextError = null;
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public static User getTestUser() {
        return user;
    }

    /** The next login or dialog reports onError with this message. */
    public static void setNextError(String message) {
        nextError = message;
    }

    /** The pending error, which is used up by this call; null when there is none. */
    public static String takeNextError() {
        String error = nextError;
        nextError = null;
        return error;
    }
}
