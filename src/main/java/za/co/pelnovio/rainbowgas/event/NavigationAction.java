/*
 * Enum that maps each navigation target to an activity class; it has a single constant, LOGIN,
 * which points at LoginActivity.
 */
package za.co.pelnovio.rainbowgas.event;

import za.co.pelnovio.rainbowgas.presentation.loginandreg.LoginActivity;

public enum NavigationAction {
    LOGIN(LoginActivity.class);

    private Class activityClazz;

    NavigationAction(Class activityClazz) {
        this.activityClazz = activityClazz;
    }

    /**
     * The raw Class type means callers get no compile-time check on what kind of class is
     * returned.
     */
    public Class getActivityClass() {
        return activityClazz;
    }
}
