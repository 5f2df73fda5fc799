// Stand-in for d3.SequenceIterator, a library internal that the code names: plain, the members its callers use, no behaviour.
package d3;

public class SequenceIterator<T> {
    public Object nextStep;

    public boolean hasNext() { return false; }

    public T next() { return null; }
}
