// Stand-in for Play services' TaskCompletionSource inside Firebase messaging (compile-only).
package tasks;

public class TaskCompletion {
    public void setResult(Object result) {
    }
}
