package app.proxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.function.Function;

/**
 * One Function whose behaviour is chosen by kind. Kinds 0 to 2 ignore the input and return a new
 * container each call.
 */
public final class NodeConverter implements Function {
    public final int kind;

    public NodeConverter(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return new ArrayList();
            case 1:
                return new ArrayList();
            case 2:
                return new IdentityHashMap();
            case 3: {
                w3.g_2 joiner = (w3.g_2) obj;
                String result = w3.h_2.h(joiner.a);
                joiner.a = null;
                return result;
            }
            case 4:
                return x3.v_2.class.cast((x3.p_2) obj);
            case 5:
                // A read-only view, so later changes to the backing list still show through.
                return Collections.unmodifiableList((List) obj);
            case 6: {
                x3.p_2 node = (x3.p_2) obj;
                return node instanceof x3.v_2 ? ((x3.v_2) node).F() : node.p("br") ? "\n" : "";
            }
            // Any kind above 6 lands here.
            default:
                return ((x3.k_2) obj).t();
        }
    }
}
