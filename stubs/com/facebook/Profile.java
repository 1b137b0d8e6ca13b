/*
 * Stand-in for the Facebook Android SDK's Profile (com.facebook), which needs Facebook's servers.
 * Only the current profile is kept (the code here clears it).
 */
package com.facebook;

public class Profile {
    private static Profile currentProfile;

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }
}
