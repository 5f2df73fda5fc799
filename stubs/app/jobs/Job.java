// Stand-in for app.jobs.Job, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.jobs;

public class Job {
}
