// Stand-in for Firebase messaging's intent handling service (compile-only).
package messaging;

import android.content.Intent;

public class MetadataRepoHolder {
    public void handle(Intent intent) {
    }
}
