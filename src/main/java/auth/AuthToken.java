/*
 * Holds one public token string and bases equality and hashing on that string alone. equals
 * compares the two tokens with E_2.j, and toString labels the value as token.
 */
package auth;

import helpers.ToStringHelper;

import com.google.android.gms.common.internal.E_2;

import java.util.Arrays;

public final class AuthToken {

    public String token;


    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof AuthToken)) {
            return false;
        }
        AuthToken other = (AuthToken) obj;
        return E_2.j(this.token, other.token);
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode over a single element gives 31 plus the token's hash, or exactly 31 when
        // token is null.
        return Arrays.hashCode(new Object[]{this.token});
    }

    @Override
    public final String toString() {
        ToStringHelper helper = new ToStringHelper(this);
        helper.add(this.token, "token");
        return helper.toString();
    }
}
