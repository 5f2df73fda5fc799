// Stand-in for app.futures.FutureResult, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.futures;

public class FutureResult extends app.concurrent.FutureResult implements app.futures.ArtworkFuture {
}
