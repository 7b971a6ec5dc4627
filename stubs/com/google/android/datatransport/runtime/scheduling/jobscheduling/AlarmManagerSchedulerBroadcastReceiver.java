// Stand-in for Firebase datatransport's AlarmManagerSchedulerBroadcastReceiver (compile-only).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public class AlarmManagerSchedulerBroadcastReceiver {
    public static int a;
}
