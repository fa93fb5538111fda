/*
 * Mutable holder for two strings with plain getters and setters; both start null, and any value,
 * null included, is stored without checks.
 */
package app.util.pair;

public class NamePair {
    private String firstName;
    private String secondName;

    public String getSecondName() {
        return secondName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
}
