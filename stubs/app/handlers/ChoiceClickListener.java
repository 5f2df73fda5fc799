// Stand-in for app.handlers.ChoiceClickListener, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.handlers;

public class ChoiceClickListener {
}
