// Stand-in for Y1.ArrayOp, a library internal that the code names: plain, the members its callers use, no behaviour.
package Y1;

public enum ArrayOp {
    ARRAY_CONTAINS,
    ARRAY_CONTAINS_ANY
}
