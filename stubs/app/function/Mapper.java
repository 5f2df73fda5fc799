// Stand-in for app.function.Mapper, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.function;

public class Mapper {
}
