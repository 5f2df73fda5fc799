// Stand-in for app.jobs.Job, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.jobs;

public class Job implements java.util.concurrent.Callable {
    public Job(com.google.firebase.firestore.FirebaseFirestore a0, app.web.WebMessageHandler a1, app.model.Snapshot a2, int a3) { }
    public Job() { }
    public Object call() { return null; }
}
