// Stand-in for app.settings.SourceSettings, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.settings;

public class SourceSettings {
}
