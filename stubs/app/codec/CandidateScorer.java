// Stand-in for app.codec.CandidateScorer, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.codec;

public interface CandidateScorer {
}
