package com.facebook;

/**
 * Stand-in for the Facebook SDK's profile of the signed-in user. Its names are whatever whoever
 * runs the sign-in sets; there is none until then.
 */
public class Profile {
    private static Profile currentProfile;

    private final String firstName;
    private final String lastName;

    public Profile(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
