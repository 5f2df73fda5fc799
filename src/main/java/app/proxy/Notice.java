/*
 * Carries a tag, an integer kind and a message; the kind picks the toString format, and each
 * convenience constructor fixes the kind it passes.
 */
package app.proxy;

import java.util.Objects;

import app.common.Named;

public final class Notice {
    public final int kind;
    public final String tag, message;

    public Notice(String tag, int kind, String message) {
        this.kind = kind;
        this.tag = tag;
        this.message = message;
    }

    @Override
    public String toString() {
        // Kind 1 prints "tag, message" and kind 3 prints "<tag>: message"; kind 2 and any other
        // kind fall back to Object's identity string.
        switch (kind) {
            case 1:
                return tag + ", " + message;
            case 3:
                return "<" + tag + ">: " + message;
            default:
                return super.toString();
        }
    }

    public Notice(String version) {
        // A null or empty version is stored as a null message.
        this("LibraryVersion", 2, version != null && version.length() > 0 ? version : null);
    }

    public Notice(Named input, String message) {
        this(Objects.requireNonNull(input).name(), 3, message);
    }

    public Notice(Named input, String template, Object[] values) {
        // A template that does not fit the values makes String.format throw before the notice
        // exists.
        this(Objects.requireNonNull(input).name(), 3, String.format(template, values));
    }
}
