package evnelia.utils;

/**
 * Remembers, for this program run only, that a correct power-user password has been given. It is
 * never saved.
 */
public class PasswordCache {

    private static boolean correctPasswordGiven = false;

    private PasswordCache() {
    }

    public static boolean getCorrectPasswordGiven() {
        return correctPasswordGiven;
    }

    /**
     * Passing false clears an earlier correct entry; nothing in this class resets it otherwise.
     */
    public static void setCorrectPasswordGiven(boolean correctPasswordGivenIn) {
        correctPasswordGiven = correctPasswordGivenIn;
    }
}
