/*
 * Supplies small jsoup-related `Function`s in one class, chosen by `kind`. Kinds 0 to 2 ignore
 * their argument and return fresh collections. The other kinds convert a node, element, list or
 * joiner into a text or view.
 */
package app.proxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.function.Function;

import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public final class NodeConverter implements Function {
    public final int kind;

    public NodeConverter(int kind) {
        this.kind = kind;
    }

    /**
     * Kinds 4 and 5 cast their argument, so a wrong type throws `ClassCastException`. Any kind of
     * 7 or above falls to `Element.text()`.
     */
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
                return ((StringUtil.StringJoiner) obj).complete();
            }
            case 4:
                return TextNode.class.cast((Node) obj);
            case 5:
                return Collections.unmodifiableList((List) obj);
            case 6: {
                Node node = (Node) obj;
                // Kind 6 flattens a node into text: text nodes give their text, `<br>` gives a
                // newline, and any other node gives "".
                return node instanceof TextNode ? ((TextNode) node).text() : node.nameIs("br") ? "\n" : "";
            }
            default:
                return ((Element) obj).text();
        }
    }
}
