// Stand-in for Media3's MediaSource.MediaPeriodId (compile-only).
package mediasource;

public class PeriodId {
}
