package app.account;

/** What the account screen shows of the signed-in user. */
public final class AccountProfile {
    public final String displayName;

    public AccountProfile(String displayName) {
        this.displayName = displayName;
    }
}
