// Stand-in for Play services' Continuation (tasks; compile only: only Firebase internals implement it).
package app.tasks;

public interface TaskContinuation {
    Object execute(TaskResult task);
}
