package app.proxy;

public final class TimedValue {
    public final long createdAt;
    public final long expiresAt;
    public final String name;

    public TimedValue(long expiresAt, long createdAt, String name) {
        this.name = name;
        this.expiresAt = expiresAt;
        this.createdAt = createdAt;
    }
}
