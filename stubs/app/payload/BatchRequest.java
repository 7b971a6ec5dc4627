// Stand-in for Firebase datatransport's BatchedLogRequest (compile-only).
package app.payload;

public class BatchRequest {
}
