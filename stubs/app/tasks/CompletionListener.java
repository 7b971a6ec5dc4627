// Stand-in for Play services' OnCompleteListener (tasks).
package app.tasks;

public interface CompletionListener {
    void onComplete(TaskResult task);
}
