// Stand-in for a library-internal type read by EntryPriorityKey's default case: a value computed on demand.
package app.eval;

public interface Evaluator {
    int evaluate();
}
